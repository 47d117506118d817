// Stand-in for the app maker's SDK (com.yao.guang): WeChat user profile handed back by its sign-in.
package com.yao.guang.base.beans;

public class UserInfo {
    private String nickName;
    private int sex;
    private String iconUrl;
    private String country;
    private String province;
    private String city;
    private String language;
    private String[] privilege;

    public UserInfo(String nickName, int sex, String iconUrl, String country, String province, String city,
                    String language, String[] privilege) {
        this.nickName = nickName;
        this.sex = sex;
        this.iconUrl = iconUrl;
        this.country = country;
        this.province = province;
        this.city = city;
        this.language = language;
        this.privilege = privilege;
    }

    public String getNickName() { return nickName; }
    public int getSex() { return sex; }
    public String getIconUrl() { return iconUrl; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getLanguage() { return language; }
    public String[] getPrivilege() { return privilege; }
}
