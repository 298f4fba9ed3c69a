package com.calretor.garden.bean;

/**
 * Body of the WeChat login/bind requests, sent as JSON by Gson. gender is boxed so that it is left
 * out of the JSON when WeChat gave none.
 */
public class RegisterWXRequest {
    private String openId;
    private String unionid;
    private String nickName;
    private String face;
    private Integer gender;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
