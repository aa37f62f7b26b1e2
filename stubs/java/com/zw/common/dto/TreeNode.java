// Stand-in for the maker's common library: a node of the trees sent to the front end (organizations,
// users, groups, monitors). Nodes of the same type and id are the same node, so a TreeSet keeps one.
package com.zw.common.dto;

import java.util.Comparator;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TreeNode implements Comparable<TreeNode> {

    private static final Comparator<TreeNode> ORDER = Comparator
            .comparing(TreeNode::getType, Comparator.nullsFirst(Comparator.<String>naturalOrder()))
            .thenComparing(TreeNode::getId, Comparator.nullsFirst(Comparator.<Long>naturalOrder()));

    private Long id;
    private Long key;
    private Long value;
    /** Id of the parent node. */
    private Long pid;
    /** Node type, a TreeConstant type. */
    private String type;
    private String name;
    private String title;
    /** Monitors in a group node. */
    private Integer monitorCount;
    /** Type of a monitor node. */
    private Integer monitorType;
    /** Alias of a monitor (the real name on a user node). */
    private String monitorAliases;

    @Override
    public int compareTo(TreeNode other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TreeNode)) {
            return false;
        }
        TreeNode other = (TreeNode) o;
        return Objects.equals(type, other.type) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, id);
    }
}
