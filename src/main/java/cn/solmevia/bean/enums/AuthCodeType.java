/*
 * Enumerates verification-code purposes, each with a numeric type and two Chinese labels.
 * FastFindPwd uses entries 12 and 13 for quick password recovery.
 */
package cn.solmevia.bean.enums;

public enum AuthCodeType {

    EMAIL_PWD_RECOVER(0, "邮箱密码找回",             "邮箱密码找回"),
    PHONE_PWD_RECOVER(1, "手机密码找回",             "手机密码找回"),
    EMAIL_VALIDATE(2,   "邮箱验证",                 "邮箱验证"),
    PHONE_VALIDATE(3,   "手机验证",                 "手机验证"),
    CHANGE_EMAIL_VALIDATE(4, "更改邮箱验证",         "更新邮箱验证"),
    CHANGE_PHONE_VALIDATE(5, "更改手机验证",         "更新手机验证"),
    RESET_PAY_PWD(6, "重置交易密码",                 "重置交易密码"),
    UNBIND_PHONE(7, "解绑手机验证",                  "解绑手机验证"),
    UNBIND_EMAIL(8, "解绑邮箱验证",                  "解绑邮箱验证"),
    /**
     * The numbering skips 9, so from here on the type differs from the ordinal; read getType()
     * rather than ordinal().
     */
    PHONE_LOGIN(10, "手机快速登录",                  "手机快速登录"),
    PHONE_REGISTER(11, "手机快速注册",               "手机快速注册"),
    QUICK_PWD_EMAIL(12, "快速邮箱密码找回",           "快速邮箱密码找回"),
    QUICK_PWD_PHONE(13, "快速手机密码找回",           "快速手机密码找回"),
    THIRD_LOGIN(14, "第三方登录手机验证",             "第三方登录手机验证"),
    USER_LOGIN(15, "用户登录",                       "用户登录"),
    THIRD_RELATE(16, "第三方登录关联验证",            "第三方登录关联验证");

    int type;
    String handle;
    String description;

    AuthCodeType(int type, String handle, String description) {
        this.type           = type;
        this.handle         = handle;
        this.description    = description;
    }

    public int getType() {
        return type;
    }

    /**
     * These setters change the single shared enum constant, so a change is seen by every user of
     * that constant for the rest of the run.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
