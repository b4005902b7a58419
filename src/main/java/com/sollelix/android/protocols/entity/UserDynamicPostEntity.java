package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * post_type selects image, video or text content.
 */
public class UserDynamicPostEntity  implements BaseEntity{
    /**
     * posts  4	Array<Object> Opt
     * post 对象   8	Object	Opt	帖子信息
     * user_id 12	Integer	Opt	用户id
     * id  16	String	Opt	帖子id
     * create_time	String	Opt	创建日期
     * content	String	Opt	文本帖子内容
     * image_url   JsonArray	Opt	图片帖子内容
     * resuouce_url	Array<String> Opt	视频帖子内容 封面图的地址
     * memo	String	Opt	备注
     */

    public int user_id; // 用户id
    public String id;   // 帖子id
    public String content;
    /**
     * A single string here, unlike the array listed above.
     */
    public String resuouce_url;
    public String memo;
    public List<String> image_url;

    public String create_time;  // 创建日期
    /**
     * The display form of create_time, such as 2021-01-18.
     */
    public String create_time_str;  // 创建日期 2021-01-18 格式化
    public String post_type;    //图片IMAGE POST_TYPE_IMAGE,视频VIDEO POST_TYPE_VIDEO,文字TEXT POST_TYPE_TEXT
    public long create_time_mills;
}
