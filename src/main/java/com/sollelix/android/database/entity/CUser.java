package com.sollelix.android.database.entity;

import com.sollelix.android.protocols.base.BaseEntity;

/**
 * Row object for the CUSER table: a chat peer's profile stored per owner account; CUserDao reads and writes these fields by column position.
 */
public class CUser implements BaseEntity {

    private Long id;
    private int ownerId;
    private int userId;
    private int level;
    private String name;
    private String avater;
    private int age;
    private int sex;

    public CUser() {
    }

    /**
     * Argument order matches the column order CUserDao reads from the cursor.
     */
    public CUser(Long id, int ownerId, int userId, int level, String name, String avater, int age, int sex) {
        this.id = id;
        this.ownerId = ownerId;
        this.userId = userId;
        this.level = level;
        this.name = name;
        this.avater = avater;
        this.age = age;
        this.sex = sex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
