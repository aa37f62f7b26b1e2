package com.zw.user.domain;

import lombok.Data;

/**
 * 菜单（表 menu）。菜单树由 pos 组装：pos 的每个字符是一层，pos 为 "12" 的菜单挂在 pos 为 "1" 的菜单下；
 * 以 '0' 开头的 pos 属于首页子树。同一归属（owner）下 pos 不可重复。
 */
@Data
public class MenuDo {
    /**
     * 主键id
     */
    private Long id;

    /**
     * 菜单编码，如 4_user_list
     */
    private String code;

    /**
     * 菜单名称
     */
    private String name;

    /**
     * 上级菜单编码，顶级菜单为空
     */
    private String pid;

    /**
     * 菜单位置：从根到本菜单每层一个字符
     */
    private String pos;

    /**
     * 菜单归属 0：商砼 1：环卫组织 2：环卫企业 10：第三方接入接口
     */
    private Integer owner;

    /**
     * 菜单可分配的操作，以 ";" 分隔，如 "新增;修改;删除"；无操作时为空
     */
    private String operations;
}
