// Stand-in for the maker's common library: the node types of trees.
package com.zw.common.constant;

public enum TreeConstant {
    ORGANIZATION("organization"),
    ENTERPRISE("enterprise"),
    USER("user"),
    GROUP("group"),
    MONITOR("monitor");

    private final String type;

    TreeConstant(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
