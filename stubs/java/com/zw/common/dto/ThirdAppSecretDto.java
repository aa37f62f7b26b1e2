// Stand-in for the maker's common library: the app id and secret of a third-party (access) user.
package com.zw.common.dto;

import lombok.Data;

@Data
public class ThirdAppSecretDto {

    private Long userId;
    private String appId;
    private String appSecret;
}
