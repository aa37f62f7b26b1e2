package com.zw.user.domain;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds getters, setters, equals, hashCode and toString from all fields, so equality also
 * compares the audit timestamps; the primitive flag defaults to false and gets isFlag() rather
 * than getFlag().
 */
@Data
@ToString
@EqualsAndHashCode
public class PlatformConfigDo {
    /**
     * 主键ID
     */
    private Long id;

    /**
     * 组织ID(跟平台所属组织的id 对应)
     */
    private Long orgId;

    /**
     * 登陆logo
     */
    private String loginLogo;

    /**
     * 首页logo
     */
    private String homeLogo;

    /**
     * 顶部title
     */
    private String topTitle;

    /**
     * 版权所有文字
     */
    private String copyright;

    /**
     * 网站名称
     */
    private String websiteName;

    /**
     * 网站备案号
     */
    private String recordNumber;

    /**
     * 网站收藏栏Ico
     */
    private String webIco;

    /**
     * 首页页面
     */
    private String frontPage;

    /**
     * 服务过期提醒
     */
    private Integer serviceExpireReminder;

    /**
     * 登陆页面背景图片
     */
    private String loginBackground;

    /**
     * 平台网址
     */
    private String platformSite;

    /**
     * 登陆页个性化展示
     */
    private String loginPersonalization;


    /**
     * 数据状态
     */
    private boolean flag;
    /**
     * 创建日期
     */
    private Date createDataTime;
    /**
     * 创建人
     */
    private String createDataUsername;
    /**
     * 修改日期
     */
    private Date updateDataTime;
    /**
     * 修改人
     */
    private String updateDataUsername;



}
