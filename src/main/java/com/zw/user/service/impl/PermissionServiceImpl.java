/*
 * Builds menu trees and menu-to-operation permission maps for the current user, for a set of
 * roles, and for org or enterprise roles. Menu rows come from MenuDao and grants come from
 * RolePermissionDao. A menu's pos string places it in a tree: each character is one level, and
 * each prefix of pos names an ancestor node. The public queries gather grants and menus, then hand
 * both to assembleMenuAndPermissionTree, which keeps only granted menus, builds their ancestor
 * chains and moves the home subtree to the front. getOrgRolePermission and
 * getEnterpriseRolePermission first narrow the role grants to those the logged-in user, read
 * through SystemHelper, also holds.
 */
package com.zw.user.service.impl;

import com.zw.security.util.SystemHelper;
import com.zw.user.constant.Menu;
import com.zw.user.domain.MenuDo;
import com.zw.user.domain.RolePermissionDo;
import com.zw.user.dto.resp.MenuAndPermissionResp;
import com.zw.user.dto.resp.MenuResp;
import com.zw.user.mapper.MenuDao;
import com.zw.user.mapper.RolePermissionDao;
import com.zw.user.service.PermissionService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PermissionServiceImpl implements PermissionService {

    private static final Logger log = LoggerFactory.getLogger(PermissionServiceImpl.class);

    private final RolePermissionDao rolePermissionDao;

    private final MenuDao menuDao;

    @Override
    public List<String> listAllCode() {
        List<MenuDo> allMenu = menuDao.listAllMenu();
        // Each menu yields one bare "code;" entry plus one "code;operation" entry per
        // ';'-separated operation, and size*3 only presizes the list. For example, code M with
        // operations "add;edit" gives "M;", "M;add" and "M;edit".
        final List<String> result = new ArrayList<>(allMenu.size() * 3);
        for (MenuDo menu : allMenu) {
            String operations = menu.getOperations();
            result.add(menu.getCode() + ";");
            if (StringUtils.isNotBlank(operations)) {
                for (String operation : operations.split(";")) {
                    result.add(menu.getCode() + ";" + operation);
                }
            }
        }
        return result;
    }

    @Override
    public MenuAndPermissionResp getMenuAndPermission() {
        List<RolePermissionDo> currentPermissions = rolePermissionDao.listAllPermissionByUserId(SystemHelper.getUserId());
        List<MenuDo> allMenu = menuDao.listAllMenu();
        return assembleMenuAndPermissionTree(currentPermissions, allMenu, true);
    }

    /**
     * 查询指定归属的树形菜单
     *
     * @param owner 菜单归属
     * @return 树形菜单
     */
    @Override
    public List<MenuResp> getAccessMenu(Integer owner) {
//        按归属查询菜单
        List<MenuDo> menuDos = menuDao.listAllMenuByOwner(owner);
        // Maps pos to code for this owner's menus; Collectors.toMap throws IllegalStateException
        // if two of them share a pos.
        final Map<String, String> menuMap = menuDos.stream().collect(Collectors.toMap(MenuDo::getPos, MenuDo::getCode));
//        组装树形菜单
        List<MenuResp> menus = new ArrayList<>();
        Map<String, MenuResp> constructingTree = new HashMap<>();
        menuDos.forEach(o -> {
            StringBuilder builder = new StringBuilder();
            List<MenuResp> children = menus;
            // Walks pos one character at a time. For pos "012", the prefixes "0", "01" and "012"
            // are looked up or created, and each new node is appended to its parent's children and
            // named by the code whose pos equals that prefix, which is null when no menu has it.
            for (char ch : o.getPos().toCharArray()) {
                // Copies of the reassigned loop variables, since the computeIfAbsent lambda may
                // only capture effectively final locals.
                List<MenuResp> list = children;
                builder.append(ch);
                String pos = builder.toString();
                // computeIfAbsent gives a shared prefix exactly one node, so later menus attach
                // under the node an earlier menu created.
                MenuResp menu = constructingTree.computeIfAbsent(pos, key -> addChild(list, menuMap.get(pos)));
                children = menu.getChildren();
            }
        });
        return menus;
    }

    @Override
    public MenuAndPermissionResp getRolePermission(Collection<Long> roleIds, Integer owner) {
        // A null or empty role set skips the query and yields no grants, so the tree holds no
        // menus and, with useDefaultHome false, no default home either.
        List<RolePermissionDo> presentPermissions = CollectionUtils.isEmpty(roleIds) ? Collections.emptyList() : rolePermissionDao.listPermissionByRoleIdIn(roleIds);
        List<MenuDo> allMenu = menuDao.listAllMenuByOwner(owner);
        return assembleMenuAndPermissionTree(presentPermissions, allMenu, false);
    }

    @Override
    public MenuAndPermissionResp assembleMenuAndPermissionTree(List<RolePermissionDo> presentPermissions, List<MenuDo> allMenu, boolean useDefaultHome) {
//        角色已拥有的菜单集合
        Map<String, Set<String>> permissionMap = presentPermissions.stream().collect(Collectors.groupingBy(RolePermissionDo::getMenuCode, Collectors.mapping(RolePermissionDo::getOperation, Collectors.toSet())));
        // Drops null or empty operations, so a bare menu grant leaves its code in the map with an
        // empty set; the code still counts as granted for the filter below.
        permissionMap.values().forEach(o -> o.removeIf(StringUtils::isEmpty));
//        组装菜单编码树
        ArrayList<MenuResp> menus = new ArrayList<>(6);
        ArrayList<MenuResp> homes = new ArrayList<>(1);
        // Groups menus by owner, then maps pos to code inside each owner; toMap throws if one
        // owner has two menus at the same pos.
        Map<Integer, Map<String, String>> posCodeMap = allMenu.stream().collect(Collectors.groupingBy(MenuDo::getOwner, Collectors.toMap(MenuDo::getPos, MenuDo::getCode)));
        // Keyed by owner and pos prefix, since owners may use the same pos.
        Map<String, MenuResp> constructingTree = new HashMap<>(allMenu.size());
        // Menus whose pos starts with '0' form the home subtree. All of one owner share the root
        // prefix "0", so homes holds at most one node per owner.
        char homeIndex = '0';
        // Only menus whose code has a grant are placed, but their ancestors are created from
        // posCodeMap even when the ancestors' codes are not granted. For example, a grant on the
        // menu at pos "21" of owner 1 creates nodes "1:2" and "1:21" under menus.
        allMenu.stream().filter(o -> permissionMap.containsKey(o.getCode()))
                .forEachOrdered(node -> {
                    // A null or empty pos has no first character to test, so the menu is logged
                    // and skipped.
                    if (StringUtils.isEmpty(node.getPos())) {
                        log.error("检测到错误的菜单位置：{}", node);
                        return;
                    }
                    boolean isHome = homeIndex == node.getPos().charAt(0);
                    StringBuilder builder = new StringBuilder();
                    List<MenuResp> children = isHome ? homes : menus;
                    for (char ch : node.getPos().toCharArray()) {
                        List<MenuResp> list = children;
                        builder.append(ch);
                        String pos = builder.toString();
                        MenuResp menu = constructingTree.computeIfAbsent(node.getOwner() + ":" + pos, key -> addChild(list, posCodeMap.get(node.getOwner()).get(pos)));
                        children = menu.getChildren();
                    }
                });
//        如果角色本身没有"首页"功能，则添加内置功能
        if (CollectionUtils.isNotEmpty(homes)) {
            // The home subtrees always go first, ahead of other top-level menus.
            menus.addAll(0, homes);
        } else if (useDefaultHome) {
            // Used only when no granted menu lies under pos '0' and the caller asked for it;
            // getMenuAndPermission asks, the role queries do not.
            menus.add(0, defaultHome());
        }
        // The returned permission map still lists every granted code, including codes with no menu
        // in allMenu.
        return new MenuAndPermissionResp(menus, permissionMap);
    }

    private MenuResp defaultHome() {
        // Fixed tree 1_base → 2_home_page → 3_workbench and 3_personal_center. These codes are
        // Menu's constants, not read through menuDao.
        MenuResp homepage = new MenuResp(Menu.HOME_PAGE);
        homepage.getChildren().add(new MenuResp(Menu.WORKBENCH));
        homepage.getChildren().add(new MenuResp(Menu.PERSONAL_CENTER));
        MenuResp base = new MenuResp(Menu.BASE);
        base.getChildren().add(homepage);
        return base;
    }

    /**
     * Appends the new node to the given list and returns it so computeIfAbsent caches it; each
     * tree key is therefore appended once.
     */
    private MenuResp addChild(List<MenuResp> existed, String code) {
        MenuResp resp = new MenuResp(code);
        existed.add(resp);
        return resp;
    }

    @Override
    public MenuAndPermissionResp getOrgRolePermission() {
        List<RolePermissionDo> rolePermissionDos = rolePermissionDao.listAllOrgPermission();
        // Org role grants are intersected with the user's own grants and laid out against the org
        // owner's menus.
        return getMenuAndPermissionResp(rolePermissionDos, Menu.OWNER_HW_ORG);
    }

    @Override
    public MenuAndPermissionResp getEnterpriseRolePermission() {
        List<RolePermissionDo> rolePermissionDos = rolePermissionDao.listAllEnterprisePermission();
        // Same as the org case, but with enterprise role grants and the enterprise owner's menus.
        return getMenuAndPermissionResp(rolePermissionDos, Menu.OWNER_HW_ENT);
    }

    /**
     * 查询当前所登录用户拥有访问权限的组织角色菜单编码
     *
     * @param rolePermissionDos
     * @return
     */
    private MenuAndPermissionResp getMenuAndPermissionResp(List<RolePermissionDo> rolePermissionDos, int owner) {
        // 当前用户已拥有的菜单权限
        List<RolePermissionDo> userPermission = rolePermissionDao.listAllPermissionByUserId(SystemHelper.getUserId());
        // Groups the user's grants by menu code, collecting each code's operations into a set.
        Map<String, Set<String>> userPermissions = userPermission.stream().collect(Collectors.groupingBy(RolePermissionDo::getMenuCode, Collectors.mapping(RolePermissionDo::getOperation, Collectors.toSet())));
        // A bare grant (null or empty operation) adds no operation, as in the tree's permission map.
        userPermissions.values().forEach(o -> o.removeIf(StringUtils::isEmpty));
        // One entry per menu code, with the operation field split on ';'; Collectors.toMap throws
        // IllegalStateException if two rows share a menu code.
        Map<String, List<String>> orgRolePermissionMap = rolePermissionDos.stream().collect(Collectors.toMap(RolePermissionDo::getMenuCode, rolePermissionDo -> {
            if (StringUtils.isEmpty(rolePermissionDo.getOperation())) {
                return new ArrayList<>();
            }
            return Arrays.asList(rolePermissionDo.getOperation().split(";"));
        }));
        List<RolePermissionDo> permissionDos = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : userPermissions.entrySet()) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
            // Keeps only menus held both by the user and by the role rows. For example, if the
            // user holds M with {add, edit} and the role row for M has "add;delete", one entry
            // M/add is added.
            if (orgRolePermissionMap.containsKey(key)) {
                List<String> orgOperations = orgRolePermissionMap.get(key);
                if (CollectionUtils.isNotEmpty(orgOperations) && CollectionUtils.isNotEmpty(value)) {
                    orgOperations.forEach(operation -> {
                        if (value.contains(operation)) {
                            RolePermissionDo rolePermissionDo = new RolePermissionDo();
                            rolePermissionDo.setMenuCode(key);
                            rolePermissionDo.setOperation(operation);
                            permissionDos.add(rolePermissionDo);
                        }
                    });
                } else {
                    // If either side has no operations, the menu is kept as a bare grant; when
                    // both have operations but none overlap, the menu is left out entirely.
                    RolePermissionDo rolePermissionDo = new RolePermissionDo();
                    rolePermissionDo.setMenuCode(key);
                    permissionDos.add(rolePermissionDo);
                }
            }
        }
        // 组装当前所登录用户拥有访问权限的组织角色菜单编码
        List<MenuDo> allMenu = menuDao.listAllMenuByOwner(owner);

        // No default home here, so the tree shows only the narrowed grants.
        return assembleMenuAndPermissionTree(permissionDos, allMenu, false);
    }

    /**
     * Spring injects both DAOs through this single constructor.
     */
    public PermissionServiceImpl(RolePermissionDao rolePermissionDao, MenuDao menuDao) {
        this.rolePermissionDao = rolePermissionDao;
        this.menuDao = menuDao;
    }
}
