/*
 * Builds flat TreeNode entries for organizations, users, monitor groups, monitors and enterprises,
 * and adds them to a set the caller passes in. Each node links to its parent only through its pid
 * field. Each builder copies one id into id, key and value, and one name into name and title. It
 * then tags the node with a TreeConstant type. assembleOrganizationForQuery uses treeAddOrg for
 * the given organizations and then for each ancestor it can find. Whether a node added twice is
 * dropped depends on TreeNode's equals and hashCode.
 */
package com.zw.user.util;

import com.zw.common.constant.TreeConstant;
import com.zw.common.dto.TreeNode;
import com.zw.monitoring.object.dto.group.GroupTreeDto;
import com.zw.monitoring.object.dto.monitor.MonitorTreeDto;
import com.zw.user.dto.organization.EnterpriseDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.user.UserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @source: AssembleTree
 * @description: 树结构组装
 */
public class AssembleTree {

    /** 
    * @description: 组装组织树
    * @return void 
    */ 
    public static void treeAddOrg(Set<TreeNode> tree, OrganizationResp org){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(org.getId());
        treeNode.setKey(org.getId());
        treeNode.setValue(org.getId());
        // The parent is stored only as an id, so parents and children can be added to the set in
        // any order.
        treeNode.setPid(org.getPid());
        treeNode.setType(TreeConstant.ORGANIZATION.getType());
        treeNode.setName(org.getName());
        treeNode.setTitle(org.getName());
        tree.add(treeNode);
    }

    /** 
    * @description: 用户加入树
    * @return void 
    */ 
    public static void treeAddUser(Set<TreeNode> set, UserDto user){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(user.getId());
        treeNode.setKey(user.getId());
        treeNode.setValue(user.getId());
        // A user's parent is its organization id, so users sit under organization nodes.
        treeNode.setPid(user.getOrganizationId());
        treeNode.setType(TreeConstant.USER.getType());
        treeNode.setName(user.getUsername());
        treeNode.setTitle(user.getUsername());
        // The real name goes into monitorAliases, the same field treeAddMonitor fills with
        // aliases.
        treeNode.setMonitorAliases(user.getRealName());
        set.add(treeNode);
    }

    /** 
    * @description: 监视器组分组树
    * @return void 
    */ 
    public static void treeAddGroup(Set<TreeNode> tree, GroupTreeDto groupDto,Integer monitorCount){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(groupDto.getId());
        treeNode.setKey(groupDto.getId());
        treeNode.setValue(groupDto.getId());
        treeNode.setPid(groupDto.getParentId());
        treeNode.setType(TreeConstant.GROUP.getType());
        treeNode.setName(groupDto.getName());
        treeNode.setTitle(groupDto.getName());
        // The count is stored as passed, null included; nothing is counted here.
        treeNode.setMonitorCount(monitorCount);
        tree.add(treeNode);
    }

    /** 
    * @description: 监视器加入树
    * @return void 
    */ 
    public static void treeAddMonitor(Set<TreeNode> tree, MonitorTreeDto moDto){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(moDto.getId());
        treeNode.setKey(moDto.getId());
        treeNode.setValue(moDto.getId());
        treeNode.setPid(moDto.getPid());
        treeNode.setType(TreeConstant.MONITOR.getType());
        // The monitor's own type is kept apart from the node type, which is MONITOR for every node
        // built here.
        treeNode.setMonitorType(moDto.getMoType());
        treeNode.setName(moDto.getName());
        treeNode.setTitle(moDto.getName());
        treeNode.setMonitorAliases(moDto.getAliases());
        tree.add(treeNode);
    }

    /**
    * @description: 将组织及其所有上级组织递归加入树
    */
    public static void assembleOrganizationForQuery(Map<Long,List<OrganizationResp>> pidToOrgs,
                                                     Map<Long,OrganizationResp> idToOrg, Set<TreeNode> treeNodeSet){
        // Each key is a parent id. Its organizations are added, then that parent is looked up and
        // walked up the same way, so every ancestor found in idToOrg joins the tree. The pid chain
        // must end at an id missing from idToOrg, or the recursion never stops.
        for(Map.Entry<Long,List<OrganizationResp>> entry : pidToOrgs.entrySet()){
            Long pid = entry.getKey();
            List<OrganizationResp> list = entry.getValue();
            for(OrganizationResp dto : list){
                AssembleTree.treeAddOrg(treeNodeSet, dto);
            }
            // Example: pidToOrgs {10:[org 11]}, and idToOrg maps 10 to an org with pid 1, and 1 to
            // an org with pid 0. The loop adds 11, finds 10 and recurses with {1:[10]}. It then
            // adds 10, finds 1 and recurses with {0:[1]}. It adds 1, and stops because 0 is
            // absent.
            OrganizationResp orgDto =idToOrg.get(pid);
            // The walk stops at the first parent absent from idToOrg, such as the root's parent.
            if(orgDto == null){
                continue;
            }
            List<OrganizationResp> orgListTmp = new ArrayList<>();
            orgListTmp.add(orgDto);
            // A one-entry map lets the recursive call reuse the same loop for a single ancestor.
            Map<Long,List<OrganizationResp>> orgMap = new HashMap<>();
            orgMap.put(orgDto.getPid(),orgListTmp);
            assembleOrganizationForQuery(orgMap,idToOrg,treeNodeSet);
        }
    }


    /**
     * Builds an enterprise node the same way as the other builders, with the enterprise's pid as
     * its parent link.
     */
    public static void treeAddEnterprise(Set<TreeNode> treeNodeSet,EnterpriseDto enterpriseDto){
        TreeNode treeNode = new TreeNode();
        treeNode.setId(enterpriseDto.getId());
        treeNode.setKey(enterpriseDto.getId());
        treeNode.setValue(enterpriseDto.getId());
        treeNode.setPid(enterpriseDto.getPid());
        treeNode.setType(TreeConstant.ENTERPRISE.getType());
        treeNode.setName(enterpriseDto.getName());
        treeNode.setTitle(enterpriseDto.getName());
        treeNodeSet.add(treeNode);
    }
}
