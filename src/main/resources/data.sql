-- Seed data of the user service, applied at every start after schema.sql; INSERT IGNORE keeps it
-- safe to run again. Role 0 (admin) needs NO_AUTO_VALUE_ON_ZERO to keep its id.
SET SESSION sql_mode = CONCAT(@@sql_mode, ',NO_AUTO_VALUE_ON_ZERO');

-- The root organization: its structure_tree is its own id, and its pid -1 names no organization.
INSERT IGNORE INTO `organization` (`id`, `pid`, `name`, `structure_tree`, `org_type`, `create_data_username`)
VALUES (1, -1, '总部', '1', 0, 'admin');

-- The admin user, password 123456 (BCrypt).
INSERT IGNORE INTO `user` (`id`, `username`, `password`, `real_name`, `organization_id`, `is_active`, `editable`, `user_type`, `create_data_username`)
VALUES (1, 'admin', '$2a$10$QHWeCsxzJ6Z27UeyyOL8X..qShVHsLovls.JsWtmL7uQ8njaU1pxm', '超级管理员', 1, 1, 0, 0, 'admin');

-- System roles (RoleConstant): admin 0 and enterprise admin 9999.
INSERT IGNORE INTO `role` (`id`, `name`, `description`, `role_type`, `owner`, `create_data_username`)
VALUES (0, '超级管理员', '系统角色', 0, 1, 'admin'), (9999, '企业管理员', '系统角色', 1, NULL, 'admin');
INSERT IGNORE INTO `user_role` (`user_id`, `role_id`, `create_data_username`) VALUES (1, 0, 'admin');

-- Menus: a row for every code of constant/Menu.java and the ancestors their pos strings need, by owner
-- (0 商砼, 1 环卫组织, 2 环卫企业, 10 access interface).
INSERT IGNORE INTO `menu` (`owner`, `code`, `name`, `pid`, `pos`, `operations`) VALUES
(0, '1_base', '首页', NULL, '0', NULL),
(0, '2_home_page', '首页', '1_base', '00', NULL),
(0, '3_workbench', '工作台', '2_home_page', '000', NULL),
(0, '3_personal_center', '个人中心', '2_home_page', '001', NULL),
(0, '1_st_system', '系统管理', NULL, '1', NULL),
(0, '2_st_basic', '基础信息', '1_st_system', '10', NULL),
(0, '3_st_org_user', '组织与用户', '2_st_basic', '100', NULL),
(0, '4_org_list', '组织管理', '3_st_org_user', '1000', '新增;修改;删除'),
(0, '4_user_list', '用户管理', '3_st_org_user', '1001', '新增;修改;删除;重置密码;分配角色'),
(1, '1_hw_system', '系统管理', NULL, '2', NULL),
(1, '2_hw_basic', '基础信息', '1_hw_system', '20', NULL),
(1, '3_hw_org_user', '组织与用户', '2_hw_basic', '200', NULL),
(1, '4_organization_list', '组织管理', '3_hw_org_user', '2000', '新增;修改;删除'),
(1, '4_system_user_list', '用户管理', '3_hw_org_user', '2001', '新增;修改;删除;重置密码;分配角色'),
(1, '4_role_list', '角色管理', '3_hw_org_user', '2002', '新增;修改;删除;分配用户'),
(2, '1_hw_enterprise', '企业管理', NULL, '3', NULL),
(2, '2_enterprise_basic', '企业信息', '1_hw_enterprise', '30', NULL),
(2, '3_enterprise_user', '企业用户', '2_enterprise_basic', '300', NULL),
(2, '4_enterprise_user_list', '企业用户管理', '3_enterprise_user', '3000', '新增;修改;删除;重置密码;分配角色'),
(2, '4_enterprise_role_list', '企业角色管理', '3_enterprise_user', '3001', '新增;修改;删除;分配用户'),
(10, '1_access_interface', '接入接口', NULL, '4', NULL),
(10, '2_access_basic', '基础数据接口', '1_access_interface', '40', NULL),
(10, '3_access_data', '组织与用户接口', '2_access_basic', '400', NULL),
(10, '4_access_organization', '组织接口', '3_access_data', '4000', NULL),
(10, '4_access_user', '用户接口', '3_access_data', '4001', NULL);

-- Admin (role 0) holds every menu and operation; enterprise admin (9999) every enterprise menu.
INSERT IGNORE INTO `role_permission` (`role_id`, `menu_code`, `operation`) VALUES
(0, '1_base', ''),
(0, '2_home_page', ''),
(0, '3_workbench', ''),
(0, '3_personal_center', ''),
(0, '1_st_system', ''),
(0, '2_st_basic', ''),
(0, '3_st_org_user', ''),
(0, '4_org_list', ''),
(0, '4_org_list', '新增'),
(0, '4_org_list', '修改'),
(0, '4_org_list', '删除'),
(0, '4_user_list', ''),
(0, '4_user_list', '新增'),
(0, '4_user_list', '修改'),
(0, '4_user_list', '删除'),
(0, '4_user_list', '重置密码'),
(0, '4_user_list', '分配角色'),
(0, '1_hw_system', ''),
(0, '2_hw_basic', ''),
(0, '3_hw_org_user', ''),
(0, '4_organization_list', ''),
(0, '4_organization_list', '新增'),
(0, '4_organization_list', '修改'),
(0, '4_organization_list', '删除'),
(0, '4_system_user_list', ''),
(0, '4_system_user_list', '新增'),
(0, '4_system_user_list', '修改'),
(0, '4_system_user_list', '删除'),
(0, '4_system_user_list', '重置密码'),
(0, '4_system_user_list', '分配角色'),
(0, '4_role_list', ''),
(0, '4_role_list', '新增'),
(0, '4_role_list', '修改'),
(0, '4_role_list', '删除'),
(0, '4_role_list', '分配用户'),
(0, '1_hw_enterprise', ''),
(0, '2_enterprise_basic', ''),
(0, '3_enterprise_user', ''),
(0, '4_enterprise_user_list', ''),
(0, '4_enterprise_user_list', '新增'),
(0, '4_enterprise_user_list', '修改'),
(0, '4_enterprise_user_list', '删除'),
(0, '4_enterprise_user_list', '重置密码'),
(0, '4_enterprise_user_list', '分配角色'),
(0, '4_enterprise_role_list', ''),
(0, '4_enterprise_role_list', '新增'),
(0, '4_enterprise_role_list', '修改'),
(0, '4_enterprise_role_list', '删除'),
(0, '4_enterprise_role_list', '分配用户'),
(0, '1_access_interface', ''),
(0, '2_access_basic', ''),
(0, '3_access_data', ''),
(0, '4_access_organization', ''),
(0, '4_access_user', ''),
(9999, '1_hw_enterprise', ''),
(9999, '2_enterprise_basic', ''),
(9999, '3_enterprise_user', ''),
(9999, '4_enterprise_user_list', ''),
(9999, '4_enterprise_user_list', '新增'),
(9999, '4_enterprise_user_list', '修改'),
(9999, '4_enterprise_user_list', '删除'),
(9999, '4_enterprise_user_list', '重置密码'),
(9999, '4_enterprise_user_list', '分配角色'),
(9999, '4_enterprise_role_list', ''),
(9999, '4_enterprise_role_list', '新增'),
(9999, '4_enterprise_role_list', '修改'),
(9999, '4_enterprise_role_list', '删除'),
(9999, '4_enterprise_role_list', '分配用户');
