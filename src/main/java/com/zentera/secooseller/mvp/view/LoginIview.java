/*
 * View contract for login results, verification prompts, phone binding and user-check outcomes.
 */
package com.zentera.secooseller.mvp.view;

public interface LoginIview {
    void loginSuccess();
    void loginFailure(String var);
    void verification(int type,String var);
    void bindPhone(String str);
    void checkUser(boolean b, String var);
}
