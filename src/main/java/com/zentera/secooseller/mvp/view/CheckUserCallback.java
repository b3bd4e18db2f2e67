/*
 * Callback through which a view receives the outcome of a user check (a flag plus a string) or a
 * notice that the account is disabled.
 */
package com.zentera.secooseller.mvp.view;

public interface CheckUserCallback {
    void checkUser(boolean b, String var);
    void accountDisabled();
}
