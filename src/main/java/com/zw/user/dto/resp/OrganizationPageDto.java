/*
 * Flat row for an organization page listing: identity, organization code, industry, legal
 * representative and contacts, operating state, registration date, last-update time and user, and
 * the parent organization's id and name.
 */
package com.zw.user.dto.resp;

import io.swagger.annotations.ApiParam;
import lombok.Data;

import java.time.LocalDate;
import java.time.LocalDateTime;

@Data
public class OrganizationPageDto {


    /**
     * Only name is marked required; pid and the two update fields carry no ApiParam at all.
     */
    @ApiParam("id")
    private Long id;

    /**
     * 组织名称
     */
    @ApiParam(value = "组织名称",required = true)
    private String name;

    /**
     * 组织机构代码
     */
    @ApiParam("组织机构代码")
    private String organizationCode;

    /**
     * 行业类别id
     */
    @ApiParam("行业类别id")
    private Long industryId;

    /**
     * 行业类别
     */
    @ApiParam("行业类别")
    private String industryName;

    /**
     * 法人
     */
    @ApiParam("法人")
    private String principal;

    /**
     * 法人电话号码
     */
    @ApiParam("法人电话号码")
    private String principalPhone;

    /**
     * 联系人
     */
    @ApiParam("联系人")
    private String contactName;

    /**
     * 联系电话
     */
    @ApiParam("联系电话")
    private String phone;

    /**
     * 经营状态 1：营业 2：停业 3：整改 4：停业整改 5：歇业 6：注销 7：其他
     */
    @ApiParam("经营状态 1：营业 2：停业 3：整改 4：停业整改 5：歇业 6：注销 7：其他")
    private Integer operatingState;

    /**
     * 注册成立日期
     */
    @ApiParam("注册成立日期")
    private LocalDate registerDate;

    /**
     * 用户信息更新时间
     */
    private LocalDateTime updateDataTime;

    /**
     * 用户信息更新人
     */
    private String updateDataUsername;

    /**
     * 上级机构id
     */
    private Long pid;


    /**
     * 上级组织名称
     */
    @ApiParam("上级组织名称")
    private String superiorOrg;

    /**
     * 联系地址
     */
    @ApiParam("联系地址")
    private String address;

}
