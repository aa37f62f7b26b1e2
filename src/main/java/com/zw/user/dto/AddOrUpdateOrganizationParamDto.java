/*
 * Carries organisation fields for an add or update request, with Lombok-generated accessors,
 * equality and toString.
 */
package com.zw.user.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class AddOrUpdateOrganizationParamDto {
    /**
     * Because this constructor is declared, neither Java nor Lombok adds a no-argument
     * constructor; every other field starts null until set.
     */
    public AddOrUpdateOrganizationParamDto(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    private Long id;
    private String name;
    private Long transType;
    private String orgCa;
    private String upCa;
    private String manageCa;
    private String zone;
    private String businessNumber;
    private String businessScope;
    private String validityBegin;
    private String validityEnd;
    private String address;
    private String corporation;
    private String linkMan;
    private String telPhone;
}
