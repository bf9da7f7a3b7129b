/*
 * Keeps three strings for a user, the name, userPd and picture, set and read through plain
 * accessors.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class UserDataBean {

    private String userName;

    private String userPd;

    private String userPic;

    public String getUserName() {
        return userName;
    }

    public String getUserPd() {
        return userPd;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPd(String userPd) {
        this.userPd = userPd;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }


    /**
     * Builds a text by joining the three fields. A field that was never set appears as the word
     * null, because string concatenation converts null that way.
     */
    @Override
    public String toString() {
        return "LoginDataBean{" +
                ", userName='" + userName + '\'' +
                ", userPd='" + userPd + '\'' +
                ", userPic='" + userPic + '\'' +
                '}';
    }
}
