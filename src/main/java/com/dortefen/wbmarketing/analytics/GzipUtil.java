package com.dortefen.wbmarketing.analytics;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip压缩,解压工具类
 */
public class GzipUtil
{
    /**
     * 压缩和解压事件日志文件
     * @param fileStringName 日志文件路径
     * @throws IOException
     */
    public static void compressFile(String fileStringName,String gzFileName) throws IOException
    {
        // Decodes the source as UTF-8, the charset the cache file is written in, and writes it back
        // as UTF-8 one character at a time. The gz target is overwritten.
        BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(fileStringName),"UTF-8"));
        // 使用GZIPOutputStream
        BufferedOutputStream out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(gzFileName)));
        System.out.println("开始写压缩文件...");
        int c;
        while ((c = input.read()) != -1) {
            out.write(String.valueOf((char) c).getBytes("UTF-8"));
        }
        input.close();
        out.close();

        // This pass only reads the new archive back and prints it to standard output. It does not
        // change either file.
        System.out.println("开始读压缩文件...");
        //使用GZIPInputStream
        BufferedReader inputGzip = new BufferedReader(new InputStreamReader(new GZIPInputStream(
                new FileInputStream(gzFileName)),"UTF-8"));
        String s;

        while ((s = inputGzip.readLine()) != null) {
            System.out.println(s);
        }
        inputGzip.close();
    }
}
