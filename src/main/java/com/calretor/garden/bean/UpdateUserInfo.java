package com.calretor.garden.bean;

/**
 * Body of /api/v2/user/set_user_info, sent as JSON by Gson. Each call sets the user id and only the
 * fields it changes; the others stay null and Gson leaves them out.
 */
public class UpdateUserInfo {
    private int userId;
    private String nickName;
    private String face;
    /***1 男, 2 女***/
    private Integer gender;
    private String province;
    private String city;
    /***是否允许他人查看，1 允许 0 不允许***/
    private Integer addView;

    public void setUserId(int userId) {
        this.userId = userId;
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

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddView(Integer addView) {
        this.addView = addView;
    }
}
