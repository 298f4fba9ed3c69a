/*
 * Carries account and sharing details as one int flag and five strings, each exposed through a
 * getter and setter that assign or return the field unchanged.
 */
package com.calretor.garden.bean;

public class MyInfo {
    /**
     * AccountIsPWD is an int rather than a boolean, so any value is accepted and an unset object
     * reads 0.
     */
    private int AccountIsPWD;
    private String ShareDes;
    private String SharePic;
    private String ShareUrl;
    private String Phone;
    private String OpenID;

    public int getAccountIsPWD() {
        return AccountIsPWD;
    }

    public void setAccountIsPWD(int accountIsPWD) {
        // The parameter starts lowercase and the field uppercase, so this bare assignment reaches
        // the field; giving the parameter the field's exact name would make it assign to itself.
        AccountIsPWD = accountIsPWD;
    }

    public String getShareDes() {
        return ShareDes;
    }

    public void setShareDes(String shareDes) {
        ShareDes = shareDes;
    }

    public String getSharePic() {
        return SharePic;
    }

    public void setSharePic(String sharePic) {
        SharePic = sharePic;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }
}
