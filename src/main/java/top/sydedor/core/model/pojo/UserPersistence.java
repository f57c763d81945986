/*
 * Row that keeps one user as an int id plus the whole profile as a JSON string in userInfo; the
 * constructor sets both, and setters can change them.
 */
package top.sydedor.core.model.pojo;

/**
 * greenDAO 实体：以 JSON 保存的当前用户
 */
public class UserPersistence {
    private int id;
    private String userInfo;

    public UserPersistence(int id, String userInfo) {
        this.id = id;
        this.userInfo = userInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
