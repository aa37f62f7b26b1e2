/*
 * Tree node for a menu: it holds the menu code and a list of child nodes. Code that builds the
 * tree links a node under its parent by adding it to the parent's children list.
 */
package com.zw.user.dto.resp;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "菜单树节点")
@Data
@NoArgsConstructor
public class MenuResp implements Serializable {

    private static final long serialVersionUID = 4471823290153426817L;

    /**
     * 菜单编码
     */
    @ApiModelProperty(value = "菜单编码", required = true)
    private String code;

    /**
     * 下级菜单，从不为 null，组装菜单树时直接向其中添加
     */
    @ApiModelProperty(value = "下级菜单", required = true)
    private List<MenuResp> children = new ArrayList<>();

    /**
     * Creates a leaf node with the given code and an empty child list, ready to be attached under
     * a parent.
     */
    public MenuResp(String code) {
        this.code = code;
    }
}
