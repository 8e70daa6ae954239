package com.lormedex.feizao.activities;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The login screen of the skins other than theme 8 (and of a forced re-login): the same login hub.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginSocialActivity {
}
