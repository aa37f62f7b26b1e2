-- Tables of the user service (MariaDB). Run at every start: only CREATE TABLE IF NOT EXISTS, no data.
-- Columns are snake_case, and mybatis maps them to the camelCase fields of the domain classes and DTOs.

-- Organizations and enterprises (OrganizationDo). structure_tree is the chain of ids from the top
-- organization down to this one, joined by underscores (e.g. 1_5_8). It is set right after the insert.
CREATE TABLE IF NOT EXISTS `organization` (
    `id`                           BIGINT       NOT NULL AUTO_INCREMENT COMMENT '主键id',
    `pid`                          BIGINT       NULL COMMENT '上级组织id',
    `name`                         VARCHAR(100) NOT NULL COMMENT '组织或企业名称',
    `organization_code`            VARCHAR(32)  NULL COMMENT '组织机构代码',
    `up_organization_code`         VARCHAR(32)  NULL COMMENT '上级组织机构代码',
    `industry_id`                  BIGINT       NULL COMMENT '所属行业id',
    `industry_name`                VARCHAR(100) NULL COMMENT '所属行业名称',
    `scope_of_operation`           VARCHAR(500) NULL COMMENT '经营范围',
    `business_license_no`          VARCHAR(64)  NULL COMMENT '经营许可证号',
    `issuing_organ`                VARCHAR(100) NULL COMMENT '发证机构',
    `license_validity_start_date`  DATE         NULL COMMENT '许可证有效期起',
    `license_validity_end_date`    DATE         NULL COMMENT '许可证有效期止',
    `operating_state`              TINYINT      NULL COMMENT '经营状态 1营业 2停业 3整改 4停业整改 5歇业 6注销 7其他',
    `province_name`                VARCHAR(50)  NULL COMMENT '省',
    `province_code`                VARCHAR(20)  NULL COMMENT '省code',
    `city_name`                    VARCHAR(50)  NULL COMMENT '市',
    `city_code`                    VARCHAR(20)  NULL COMMENT '市code',
    `county_name`                  VARCHAR(50)  NULL COMMENT '县',
    `county_code`                  VARCHAR(20)  NULL COMMENT '县code',
    `area_number`                  VARCHAR(20)  NULL COMMENT '行政区划代码',
    `register_date`                DATE         NULL COMMENT '注册成立日期',
    `principal`                    VARCHAR(50)  NULL COMMENT '法人',
    `principal_phone`              VARCHAR(30)  NULL COMMENT '法人电话',
    `contact_name`                 VARCHAR(50)  NULL COMMENT '联系人',
    `phone`                        VARCHAR(30)  NULL COMMENT '联系电话',
    `address`                      VARCHAR(255) NULL COMMENT '地址',
    `remark`                       VARCHAR(500) NULL COMMENT '备注',
    `structure_tree`               VARCHAR(500) NULL COMMENT '组织结构树 从顶级到本组织的id以下划线连接',
    `org_type`                     TINYINT      NULL COMMENT '组织类型 0组织 1企业 见OrganizationConstant',
    `flag`                         TINYINT      NOT NULL DEFAULT 1 COMMENT '1有效 0已删除',
    `create_data_time`             DATETIME     NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    `create_data_username`         VARCHAR(64)  NULL COMMENT '创建人',
    `update_data_time`             DATETIME     NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP COMMENT '修改时间',
    `update_data_username`         VARCHAR(64)  NULL COMMENT '修改人',
    PRIMARY KEY (`id`),
    KEY `idx_organization_pid` (`pid`),
    KEY `idx_organization_structure_tree` (`structure_tree`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '组织与企业';

-- User accounts (UserDo). ids come from IdUtil.next(), so no AUTO_INCREMENT. Deletion removes the row,
-- so username stays unique.
CREATE TABLE IF NOT EXISTS `user` (
    `id`                    BIGINT       NOT NULL COMMENT '主键id 由IdUtil.next()生成',
    `username`              VARCHAR(64)  NOT NULL COMMENT '用户名',
    `password`              VARCHAR(100) NOT NULL COMMENT '密码 BCrypt',
    `real_name`             VARCHAR(64)  NULL COMMENT '真实姓名',
    `organization_id`       BIGINT       NOT NULL COMMENT '所属组织或企业id',
    `industry_id`           BIGINT       NULL COMMENT '所属行业id',
    `photo`                 VARCHAR(255) NULL COMMENT '头像存储路径',
    `is_active`             TINYINT      NOT NULL DEFAULT 1 COMMENT '状态 1启用 0停用',
    `authorization_date`    DATE         NULL COMMENT '授权截止日期',
    `editable`              TINYINT      NOT NULL DEFAULT 1 COMMENT '1可编辑 0不可编辑',
    `user_type`             TINYINT      NOT NULL DEFAULT 0 COMMENT '用户类型 0平台用户 10接入用户',
    `create_data_time`      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    `create_data_username`  VARCHAR(64)  NULL COMMENT '创建人',
    `update_data_time`      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP COMMENT '修改时间',
    `update_data_username`  VARCHAR(64)  NULL COMMENT '修改人',
    PRIMARY KEY (`id`),
    UNIQUE KEY `uk_user_username` (`username`),
    KEY `idx_user_organization_id` (`organization_id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '用户';

-- Roles (RoleDo). role_type 0 organization role, 1 enterprise role, 10 interface role (RoleConstant).
-- owner is the organization, enterprise or access user the role belongs to. Deletion is soft (flag 0).
CREATE TABLE IF NOT EXISTS `role` (
    `id`                    BIGINT       NOT NULL AUTO_INCREMENT COMMENT '主键id',
    `name`                  VARCHAR(64)  NOT NULL COMMENT '角色名称',
    `description`           VARCHAR(255) NULL COMMENT '角色描述',
    `role_type`             TINYINT      NOT NULL DEFAULT 0 COMMENT '角色层级 0机构 1企业 10接口',
    `owner`                 BIGINT       NULL COMMENT '角色所有者id 组织 企业或接入用户',
    `flag`                  TINYINT      NOT NULL DEFAULT 1 COMMENT '1有效 0已删除',
    `create_data_time`      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    `create_data_username`  VARCHAR(64)  NULL COMMENT '创建人',
    `update_data_time`      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP COMMENT '修改时间',
    `update_data_username`  VARCHAR(64)  NULL COMMENT '修改人',
    PRIMARY KEY (`id`),
    KEY `idx_role_owner` (`owner`),
    KEY `idx_role_type` (`role_type`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '角色';

-- Which user holds which role.
CREATE TABLE IF NOT EXISTS `user_role` (
    `user_id`               BIGINT       NOT NULL COMMENT '用户id',
    `role_id`               BIGINT       NOT NULL COMMENT '角色id',
    `create_data_time`      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP COMMENT '分配时间',
    `create_data_username`  VARCHAR(64)  NULL COMMENT '分配人',
    PRIMARY KEY (`user_id`, `role_id`),
    KEY `idx_user_role_role_id` (`role_id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '用户角色';

-- Permissions of a role (RolePermissionDo): one row per operation of a menu, and a row with the empty
-- string as operation for a menu granted without operations.
CREATE TABLE IF NOT EXISTS `role_permission` (
    `role_id`    BIGINT       NOT NULL COMMENT '角色id',
    `menu_code`  VARCHAR(64)  COLLATE utf8mb4_bin NOT NULL COMMENT '菜单编码',
    `operation`  VARCHAR(64)  COLLATE utf8mb4_bin NOT NULL DEFAULT '' COMMENT '操作 空字符串表示仅菜单',
    PRIMARY KEY (`role_id`, `menu_code`, `operation`),
    KEY `idx_role_permission_menu_code` (`menu_code`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '角色权限';

-- Menus (MenuDo). pos holds one character per tree level from the root down to the menu (the menu at
-- pos 12 sits under the one at pos 1, a pos starting with 0 is in the home subtree). PermissionServiceImpl
-- needs pos unique within one owner, and code is kept unique within one owner too. operations lists
-- the operations of the menu separated by semicolons, NULL or empty when it has none. code, pid and pos
-- compare case-sensitively (utf8mb4_bin), as the Java maps keyed by them do.
CREATE TABLE IF NOT EXISTS `menu` (
    `id`          BIGINT       NOT NULL AUTO_INCREMENT COMMENT '主键id',
    `code`        VARCHAR(64)  COLLATE utf8mb4_bin NOT NULL COMMENT '菜单编码',
    `name`        VARCHAR(64)  NULL COMMENT '菜单名称',
    `pid`         VARCHAR(64)  COLLATE utf8mb4_bin NULL COMMENT '上级菜单编码',
    `pos`         VARCHAR(32)  COLLATE utf8mb4_bin NOT NULL COMMENT '菜单位置 每层一个字符',
    `owner`       TINYINT      NOT NULL DEFAULT 0 COMMENT '菜单归属 0商砼 1环卫组织 2环卫企业 10第三方接入接口',
    `operations`  VARCHAR(255) NULL COMMENT '可分配的操作 以分号分隔',
    PRIMARY KEY (`id`),
    UNIQUE KEY `uk_menu_owner_code` (`owner`, `code`),
    UNIQUE KEY `uk_menu_owner_pos` (`owner`, `pos`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '菜单';

-- App credentials of access (third party) users (UserThirdDo, whose id field is the user id).
CREATE TABLE IF NOT EXISTS `user_third` (
    `user_id`           BIGINT       NOT NULL COMMENT '接入用户的用户id',
    `app_id`            VARCHAR(64)  NOT NULL COMMENT '应用id',
    `app_secret`        VARCHAR(100) NOT NULL COMMENT '应用密钥 BCrypt',
    `app_secret_plain`  VARCHAR(64)  NULL COMMENT '应用密钥明文',
    `scopes`            VARCHAR(255) NULL COMMENT '授权范围',
    `create_data_time`  DATETIME     NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
    PRIMARY KEY (`user_id`),
    UNIQUE KEY `uk_user_third_app_id` (`app_id`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '第三方接入用户';
