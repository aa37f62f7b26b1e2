package com.zw.user.domain;

import lombok.Data;

/**
 * 第三方接入用户的应用凭证（表 user_third）
 */
@Data
public class UserThirdDo {
    /**
     * 接入用户的用户id（user_third.user_id）
     */
    private Long id;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 应用密钥（BCrypt 加密后）
     */
    private String appSecret;

    /**
     * 应用密钥明文，供查询接入应用的密钥
     */
    private String appSecretPlain;

    /**
     * 授权范围，如 st
     */
    private String scopes;
}
