/*
 * Holds one organization's record as plain mutable fields, with no logic of its own: its parent id
 * and structure tree, organization codes, industry, business-license details, province/city/county
 * names and codes, contacts, type and create/update audit data. License start, license end and
 * register dates each appear twice, once as LocalDate and once as String, and nothing in the class
 * keeps each pair in sync. A new instance starts with flag set to 1 and every other field null.
 */
package com.zw.user.domain;

import io.swagger.annotations.ApiParam;
import lombok.Data;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Lombok generates a getter and setter for every field, toString, and equals and hashCode over all
 * fields. Since no field is final, the generated constructor takes no arguments.
 */
@Data
public class OrganizationDo {
    /**
     * Boxed Long, so it stays null until set. Because equals covers every field, two records with
     * the same id but different names are not equal.
     */
    private Long id;

    /**
     * 父id
     */
    private Long pid;

    /**
     * 组织或公司名称
     */
    private String name;

    /**
     * 机构代码
     */
    private String organizationCode;

    /**
     * (上级)机构代码
     */
    private String upOrganizationCode;

    /**
     * 所属行业id
     */
    private Long industryId;

    /**
     * 所属行业名称
     */
    private String industryName;

    /**
     * 业务范围
     */
    private String scopeOfOperation;

    /**
     * 营业执照号
     */
    private String businessLicenseNo;

    /**
     * 营业执照签发机关
     */
    private String issuingOrgan;

    /**
     * 营业执照有效期开始时间
     */
    private LocalDate licenseValidityStartDate;

    /**
     * 营业执照有效期开始时间
     */
    private String licenseValidityStartDateStr;

    /**
     * 营业执照有效截止时间
     */
    private LocalDate licenseValidityEndDate;

    /**
     * 营业执照有效截止时间
     */
    private String licenseValidityEndDateStr;

    /**
     * 经营状态
     */
    private Integer operatingState;

    /**
     * 省名称
     */
    private String provinceName;

    /**
     * 省编码
     */
    private String provinceCode;

    /**
     * 市名称
     */
    private String cityName;

    /**
     * 市编码
     */
    private String cityCode;

    /**
     * 县名称
     */
    private String countyName;

    /**
     * 县编码
     */
    private String countyCode;

    /**
     * 地区号
     */
    private String areaNumber;

    /**
     * 登记日期
     */
    private LocalDate registerDate;

    /**
     * 登记日期
     */
    private String registerDateStr;

    /**
     * 法人
     */
    @ApiParam("法人")
    private String principal;

    /**
     * 法人电话
     */
    private String principalPhone;

    /**
     * 联系人
     */
    private String contactName;

    /**
     * 联系方式
     */
    private String phone;

    /**
     * 地址
     */
    private String address;

    /**
     * 备注
     */
    private String remark;

    /**
     * 标志
     */
    private Integer flag = 1;

    /**
     * 创建人
     */
    private String createDataUsername;

    /**
     * 修改人
     */
    private String updateDataUsername;

    /**
     * 创建时间
     */
    private LocalDateTime createDataTime;

    /**
     * 修改时间
     */
    private LocalDateTime updateDataTime;

    /**
     * 组织结构树
     */
    private String structureTree;

    /**
     * 组织类型
     */
    private Integer orgType;
}
