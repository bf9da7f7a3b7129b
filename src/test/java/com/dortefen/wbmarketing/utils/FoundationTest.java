package com.dortefen.wbmarketing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dortefen.wbmarketing.utils.Bean.LoginDataBean;
import com.dortefen.wbmarketing.utils.db.LoginDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LoginDbHelper.init(context);
    }

    private void login(int productLine) {
        LoginDataBean bean = new LoginDataBean();
        bean.setUsername("zhangsan");
        bean.setProductLine(productLine);
        LoginDataBean.InterfaceCtrlBean ctrl = new LoginDataBean.InterfaceCtrlBean();
        ctrl.setHy_zx(true);
        bean.setInterfaceCtrl(ctrl);
        LoginDbHelper.saveLoginData(bean);
    }

    @Test
    public void savedLoginIsReadBackWithItsFlags() {
        assertNull(LoginDbHelper.getLoginData());
        login(100001);
        login(100002);
        LoginDataBean read = LoginDbHelper.getLoginData();
        assertEquals("zhangsan", read.getUsername());
        assertEquals(100002, read.getProductLine());
        assertTrue(read.isHy_zx());
        assertEquals(false, read.isZp_qd());
    }
}
