/*
 * Plain holder for the signed-in user's profile. Avatar, nickname and gender have setters, while
 * id, phone, status, role and aestheticTaste are read-only here.
 */
package top.sydedor.core.model.pojo;

/**
 * 用户信息。gender: 0 未选择, 1 女, 2 男；status: 0 未实名, 1 已实名；role: 1 艺术家；
 * aestheticTaste 为 null 表示还未做审美测试
 */
public class User {
    private int id;
    private String avatar;
    private String nickname;
    private String phone;
    private int gender;
    private int status;
    private int role;
    private String aestheticTaste;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Stores any int; the 0/1/2 meanings from the class comment are not checked.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public int getRole() {
        return role;
    }

    public String getAestheticTaste() {
        return aestheticTaste;
    }
}
