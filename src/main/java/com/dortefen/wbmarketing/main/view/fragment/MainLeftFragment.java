/*
 * Fills the left menu once in onCreateView from stored login data and hands that data to
 * AvatarLoader; setUserAvatar is the public way to put a bitmap into the avatar view. The cache
 * size label is recomputed from the app's files directory on every onResume and again right after
 * clearing, so it stays current when the user returns from elsewhere.
 */
package com.dortefen.wbmarketing.main.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.main.avatar.AvatarLoader;
import com.dortefen.wbmarketing.main.view.activity.InfoEditActivity;
import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.CacheManager;
import com.dortefen.wbmarketing.utils.StringUtils;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

/**
 * 左侧菜单：头像、姓名、部门，信息编辑入口和清除缓存
 */
public class MainLeftFragment extends Fragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView cacheSizeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_left, container, false);
        avatarView = (ImageView) view.findViewById(R.id.iv_left_avatar);
        cacheSizeView = (TextView) view.findViewById(R.id.tv_left_cache_size);
        view.findViewById(R.id.ll_left_info_edit).setOnClickListener(this);
        view.findViewById(R.id.ll_left_clear_cache).setOnClickListener(this);

        // init runs before getLoginData, as LoginActivity does before saving.
        LoginDbHelper.init(getActivity());
        LoginDataBean loginData = LoginDbHelper.getLoginData();
        // Without stored login data the name, department and avatar keep their layout defaults and
        // no avatar load starts.
        if (loginData != null) {
            ((TextView) view.findViewById(R.id.tv_left_name)).setText(StringUtils.safeString(loginData.getRealname()));
            ((TextView) view.findViewById(R.id.tv_left_department)).setText(StringUtils.safeString(loginData.getDepartment()));
            new AvatarLoader(this).load(loginData);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showCacheSize();
    }

    private void showCacheSize() {
        // Uses the files directory path, the same one clearOldCache receives, so the shown size
        // matches what clearing works on.
        cacheSizeView.setText(CacheManager.getCacheSize(getActivity().getFilesDir().getPath()));
    }

    public void setUserAvatar(Bitmap bitmap) {
        // A null bitmap, or a call before onCreateView has set avatarView, is ignored and leaves
        // the current image.
        if (avatarView != null && bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left_info_edit:
                startActivity(new Intent(getActivity(), InfoEditActivity.class));
                break;
            case R.id.ll_left_clear_cache:
                CacheManager.clearOldCache(getActivity().getFilesDir().getPath(), getActivity());
                // Recomputes right after clearing so the label shows the new size without waiting
                // for onResume.
                showCacheSize();
                break;
        }
    }
}
