package com.zw.user.dto.organization;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 组织详情。字段名与 OrganizationDo 一致，供 ModelMapper 映射。
 */
@Data
public class OrganizationDto {
    /**
     * 组织id
     */
    @ApiModelProperty("组织id")
    private Long id;

    /**
     * 上级组织id
     */
    @ApiModelProperty("上级组织id")
    private Long pid;

    /**
     * 上级组织名称
     */
    @ApiModelProperty("上级组织名称")
    private String parentName;

    /**
     * 组织名称
     */
    @NotBlank(message = "{organization.name}{validation.not.blank}")
    @ApiModelProperty(value = "组织名称", required = true)
    private String name;

    /**
     * 组织机构代码
     */
    @ApiModelProperty("组织机构代码")
    private String organizationCode;

    /**
     * 上级组织机构代码
     */
    @ApiModelProperty("上级组织机构代码")
    private String upOrganizationCode;

    /**
     * 行业类别id
     */
    @ApiModelProperty("行业类别id")
    private Long industryId;

    /**
     * 行业类别名称
     */
    @ApiModelProperty("行业类别名称")
    private String industryName;

    /**
     * 经营范围
     */
    @ApiModelProperty("经营范围")
    private String scopeOfOperation;

    /**
     * 经营许可证号
     */
    @ApiModelProperty("经营许可证号")
    private String businessLicenseNo;

    /**
     * 发证机构
     */
    @ApiModelProperty("发证机构")
    private String issuingOrgan;

    /**
     * 许可证有效期起
     */
    @ApiModelProperty(value = "许可证有效期起，格式为yyyy-MM-dd", example = "1990-11-10")
    private LocalDate licenseValidityStartDate;

    /**
     * 许可证有效期止
     */
    @ApiModelProperty(value = "许可证有效期止，格式为yyyy-MM-dd", example = "1990-11-10")
    private LocalDate licenseValidityEndDate;

    /**
     * 经营状态 1：营业 2：停业 3：整改 4：停业整改 5：歇业 6：注销 7：其他
     */
    @ApiModelProperty("经营状态 1：营业 2：停业 3：整改 4：停业整改 5：歇业 6：注销 7：其他")
    private Integer operatingState;

    /**
     * 省
     */
    @ApiModelProperty("省")
    private String provinceName;

    /**
     * 省code
     */
    @ApiModelProperty("省code")
    private String provinceCode;

    /**
     * 市
     */
    @ApiModelProperty("市")
    private String cityName;

    /**
     * 市code
     */
    @ApiModelProperty("市code")
    private String cityCode;

    /**
     * 县
     */
    @ApiModelProperty("县")
    private String countyName;

    /**
     * 县code
     */
    @ApiModelProperty("县code")
    private String countyCode;

    /**
     * 行政区划代码
     */
    @ApiModelProperty("行政区划代码")
    private String areaNumber;

    /**
     * 注册成立日期
     */
    @ApiModelProperty(value = "注册成立日期", example = "1990-11-10")
    private LocalDate registerDate;

    /**
     * 法人
     */
    @ApiModelProperty("法人")
    private String principal;

    /**
     * 法人电话号码
     */
    @ApiModelProperty("法人电话号码")
    private String principalPhone;

    /**
     * 联系人
     */
    @ApiModelProperty("联系人")
    private String contactName;

    /**
     * 电话号码
     */
    @ApiModelProperty("电话号码")
    private String phone;

    /**
     * 地址
     */
    @ApiModelProperty("地址")
    private String address;

    /**
     * 描述
     */
    @ApiModelProperty("描述")
    private String remark;

    /**
     * 组织结构树：从顶级组织到本组织的id，以 "_" 连接
     */
    @ApiModelProperty(value = "组织结构树", hidden = true)
    private String structureTree;

    /**
     * 组织类型 0：组织 1：企业
     */
    @ApiModelProperty("组织类型 0：组织 1：企业")
    private Integer orgType;

    /**
     * 创建人
     */
    @ApiModelProperty("创建人")
    private String createDataUsername;

    /**
     * 创建时间
     */
    @ApiModelProperty("创建时间")
    private LocalDateTime createDataTime;

    /**
     * 修改人
     */
    @ApiModelProperty("修改人")
    private String updateDataUsername;

    /**
     * 修改时间
     */
    @ApiModelProperty("修改时间")
    private LocalDateTime updateDataTime;
}
