/*
 * Exposes user administration over HTTP under /user as a thin layer: each handler takes its path,
 * query or body values, reshapes them at most slightly, and hands them to UserService or
 * RoleService, returning that service's result in nearly every case. Three handlers build a UserDo
 * themselves: add, update and personal update. In each, the request fields are copied first and
 * the controller-set field is written afterward so that it wins. Several handlers take the acting
 * user's id from SystemHelper instead of from the request. The three collaborators are set once
 * through the constructor and shared by every handler.
 */
package com.zw.user.controller;

import com.github.pagehelper.Page;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.ThirdAppSecretDto;
import com.zw.common.dto.TreeNode;
import com.zw.security.annotation.Auth;
import com.zw.security.util.SystemHelper;
import com.zw.user.constant.RoleConstant;
import com.zw.user.domain.AccessAddUserDo;
import com.zw.user.domain.UserDo;
import com.zw.user.dto.RoleDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.req.AddUserReq;
import com.zw.user.dto.req.UpdateUserReq;
import com.zw.user.dto.req.UserPageQuery;
import com.zw.user.dto.user.ThirdUserRoleInfoDto;
import com.zw.user.dto.user.UserDto;
import com.zw.user.dto.user.UserRoleInfoDto;
import com.zw.user.service.RoleService;
import com.zw.user.service.UserService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;

import org.modelmapper.ModelMapper;
import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 用户管理
 *
 */
@RestController
@RequestMapping("/user")
@Api(tags = "用户管理")
@Validated
public class UserController {
    /**
     * Receives nearly every user-level operation; the controller holds no state of its own beyond
     * these three references.
     */
    private final UserService userService;
    /**
     * Used only for role assignment and lookup; the two assignment handlers differ just in the
     * RoleConstant scope they pass.
     */
    private final RoleService roleService;
    /**
     * Used only by addUser, to copy matching properties from the request object into a new UserDo.
     */
    private final ModelMapper modelMapper;

    @ApiOperation("获取权限下所有用户信息")
    @PostMapping("page")
    @Auth.List({@Auth("4_user_list"), @Auth("4_system_user_list")})
    public Page<UserDto> getUserList(@RequestBody @Valid UserPageQuery query) {
        // Paging fields and filters in the query have already passed bean validation here, since
        // @Valid runs before the method body.
        return userService.getUserList(query);
    }

    @ApiOperation("新增用户")
    @PostMapping
    @Auth.List({
            @Auth(value = "4_user_list", operations = "新增"),
            @Auth(value = "4_system_user_list", operations = "新增")
    })
    public Boolean addUser(@RequestBody @Valid AddUserReq user) {
        // ModelMapper creates a fresh UserDo and fills it from properties whose names match in
        // AddUserReq; fields with no match keep their defaults.
        UserDo userDo = modelMapper.map(user, UserDo.class);
        // Set after mapping so that any userType mapped from the request is overwritten; every
        // user created through this endpoint gets type 0, while enterprise and access users go
        // through their own handlers.
        userDo.setUserType(0);
        return userService.addUser(userDo);
    }

    @ApiOperation("校验用户名是否存在")
    @GetMapping("/checkName")
    public Boolean checkName(@RequestParam @ApiParam(value = "用户名", required = true) String username) {
        // The username is a required request parameter, so a request without it is rejected before
        // this call.
        return userService.checkName(username);
    }

    @ApiOperation("根据userId删除用户")
    @DeleteMapping("{userId}")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "删除"),
            @Auth(value = "4_system_user_list", operations = "删除")
    })
    public Boolean deleteUserById(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // Delegates straight to the service; whether an unknown id yields false or an error is
        // decided there.
        return userService.deleteUserById(userId);
    }

    @ApiOperation("根据userId批量删除用户")
    @DeleteMapping("batch")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "删除"),
            @Auth(value = "4_system_user_list", operations = "删除")
    })
    public Integer batchDeleteById(@RequestBody @NotEmpty @ApiParam(value = "用户id集合", required = true) Collection<Long> userIds) {
        // @NotEmpty is enforced through the class-level @Validated, so an empty list never reaches
        // the service; the result is a count from the service rather than a flag.
        return userService.batchDeleteUser(userIds);
    }

    @ApiOperation("修改用户信息")
    @PutMapping("{userId}")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "修改"),
            @Auth(value = "4_system_user_list", operations = "修改")
    })
    public Boolean updateUser(@RequestBody @Valid UpdateUserReq user, @PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        UserDo userDo = new UserDo();
        // Copies same-named properties from the request onto the blank UserDo; properties the
        // request lacks keep their UserDo defaults.
        BeanUtils.copyProperties(user, userDo);
        // Runs after the copy so the path id always decides which user is updated, even if the
        // copied properties included an id.
        userDo.setId(userId);
        return userService.updateUser(userDo);
    }

    @ApiOperation("根据用户id查询用户信息")
    @GetMapping("{userId}")
    public UserDto getUserById(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // The same service lookup also backs the current-user endpoint and the /get/{userId}
        // endpoint below.
        return userService.getUserById(userId);
    }

    @ApiOperation("登陆成功后获取登录用户基础信息")
    @GetMapping("/current/info")
    public UserDto getCurrentUserInfo() {
        // The id comes from SystemHelper, not from the request, so this endpoint takes no user
        // selector from the caller.
        Long userId = SystemHelper.getUserId();
        return userService.getUserById(userId);
    }

    @ApiOperation("根据用户id查询用户详情")
    @GetMapping("/detail/{userId}")
    @Auth.List({@Auth("4_user_list"), @Auth("4_system_user_list")})
    public UserDto getDetailById(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // A separate service call from getUserById; this one carries Auth entries, while the plain
        // lookup above has none.
        return userService.getDetailById(userId);
    }

    @ApiOperation("重置密码")
    @PostMapping("/reset/{userId}")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "重置密码"),
            @Auth(value = "4_system_user_list", operations = "重置密码"),
            @Auth(value = "4_enterprise_user_list", operations = "重置密码")
    })
    public Boolean resetPassword(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // Unlike the other write endpoints, this one also carries a third Auth entry for the
        // enterprise user list.
        return userService.resetPassword(userId);
    }

    @ApiOperation("分配角色")
    @PostMapping("{userId}/role")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "分配角色"),
            @Auth(value = "4_system_user_list", operations = "分配角色")
    })
    public Boolean assignRoles(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId, @RequestBody @ApiParam("角色id集合") Set<Long> roleIds) {
        // ORG_ROLE scopes the assignment, and assignEnterpriseUserRoles makes the same call with
        // ENTERPRISE_ROLE; the role set has no @NotEmpty, so an empty set is passed through.
        return roleService.assignRoles(userId, roleIds, RoleConstant.ORG_ROLE);
    }

    @ApiOperation("用户权限下的角色列表")
    @GetMapping("{userId}/role")
    public List<RoleDto> getUserRoles(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // Uses the same ORG_ROLE scope as assignRoles above, so both handlers work on one role
        // scope.
        return roleService.getUserRoles(userId, RoleConstant.ORG_ROLE);
    }

    @ApiOperation("获取权限下组织用户树")
    @GetMapping("/userOrgTree")
    public Set<TreeNode> getUserOrgTree(@RequestParam @ApiParam(value = "查询类型 0：用户名 1:组织 2:真实姓名", required = true) Integer queryType,
                                        @RequestParam(required = false) @ApiParam("模糊查询") String keyword) {
        // queryType selects which field the keyword is matched against, per the parameter's
        // documented values; keyword is null when omitted, and the service decides what that
        // returns.
        return userService.getUserOrgTree(queryType, keyword);
    }

    @ApiOperation(value = "获取权限下拥有该分组权限的组织用户树", notes = "转移至分组服务")
    @GetMapping("/{groupId}/userOrgTree")
    public Set<TreeNode> getUserOrgTree(@PathVariable("groupId") @ApiParam("分组id") Long groupId,
                                        @RequestParam @ApiParam(value = "查询类型 0：用户名 1:组织", required = true) Integer queryType,
                                        @RequestParam(required = false) @ApiParam("模糊查询") String keyword) {
        // Overload of the tree lookup narrowed to one group; the path groupId is passed first,
        // followed by the same queryType and keyword.
        return userService.getUserOrgTreeByGroup(groupId, queryType, keyword);
    }

    @ApiIgnore
    @ApiOperation("根据用户名获取用户信息以及权限信息")
    @GetMapping("/member/{username}")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public UserRoleInfoDto getUserByUsername(@PathVariable(name = "username")
                                             @NotBlank
                                             @ApiParam(value = "用户名", required = true) String username) {
        // @NotBlank on the path variable is enforced by the class-level @Validated, so a blank
        // name is rejected before the service call.
        return userService.getUserByUsername(username);
    }

    @ApiIgnore
    @ApiOperation("根据appId获取三方用户信息以及权限信息")
    @GetMapping("third/{appId}")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public ThirdUserRoleInfoDto getUserByAppId(@PathVariable(name = "appId")
                                               @NotBlank
                                               @ApiParam(value = "appId", required = true) String appId) {
        // Same shape as the username lookup above, but keyed by appId and returning the
        // third-party role DTO.
        return userService.getUserByAppId(appId);
    }

    @ApiOperation("根据用户名获取用户信息")
    @GetMapping("/member/{username}/info")
    @Auth.List({
            @Auth(value = "4_user_list", level = Auth.Level.USER_AUTH),
            @Auth(value = "4_system_user_list", level = Auth.Level.USER_AUTH)
    })
    public UserDto getUserDtoByUsername(@PathVariable(name = "username")
                                        @NotBlank
                                        @ApiParam(value = "用户名", required = true) String username) {
        // Returns only the UserDto, whereas the /member/{username} lookup above returns the user
        // together with role information.
        return userService.getUserDtoByUsername(username);
    }

    @ApiOperation("根据用户id获取用户信息")
    @PostMapping("/users")
    @Auth.List({
            @Auth(value = "4_user_list", level = Auth.Level.SERVICE_ONLY_NO_AUTH),
            @Auth(value = "4_system_user_list", level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    })
    public List<UserDto> getUsersByUserIds(@RequestBody Collection<Long> userIds) {
        // No @NotEmpty here, so an empty collection reaches the service as is.
        return userService.getUsersByUserIds(userIds);
    }

    @ApiIgnore
    @ApiOperation("获取所有有指定组织指定权限的管理员id")
    @GetMapping("administrator")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Set<Long> listOrgAdminUser(@RequestParam("orgId")
                                      @ApiParam(value = "组织id", required = true) Long orgId,
                                      @RequestParam("menuCode")
                                      @ApiParam(value = "菜单code", required = true) String menuCode,
                                      @RequestParam(value = "operation", required = false)
                                      @ApiParam("操作code，选传") String operation) {
        // operation is optional and arrives as null when absent, while orgId and menuCode are
        // required query parameters.
        return userService.listOrgAdminUser(orgId, menuCode, operation);
    }

    @ApiOperation("上传照片")
    @PostMapping("photo")
    @Auth.List({
            @Auth(value = "4_user_list", operations = "修改"),
            @Auth(value = "4_system_user_list", operations = "修改")
    })
    public ResultEntity savePhotos(@ApiParam(value = "组织id", required = true) MultipartFile file) {
        // The multipart part is bound by the parameter name file, and the service's ResultEntity
        // is returned untouched.
        return userService.savePhotos(file);
    }

    @ApiOperation("个人中心修改基本信息")
    @PutMapping("personal/{userId}")
    public boolean updatePersonalInfo(@RequestBody @Valid UpdateUserReq user, @PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        UserDo userDo = new UserDo();
        BeanUtils.copyProperties(user, userDo);
        // The id comes from SystemHelper rather than from the userId path variable, so the path
        // value never changes which record is updated.
        userDo.setId(SystemHelper.getUserId());
        return userService.updatePersonalInfo(userDo);
    }

    @ApiOperation("修改当前用户的密码")
    @PostMapping("/password/{userId}")
    public Boolean updatePassword(@RequestBody @Valid UpdateUserReq user, @PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId) {
        // The path userId is not read; the service receives the request body and the SystemHelper
        // id.
        Long currentId = SystemHelper.getUserId();
        return userService.updatePassword(user, currentId);
    }

    @PostMapping("/count")
    public List<CountForOrganization> getUserCountByOrg(@RequestBody Set<Long> orgIds) {
        // Returns per-organization counts as built by the service; this handler applies no Auth
        // annotation and no validation to the id set.
        return userService.getUserCountByOrg(orgIds);
    }

    /**
     * 获取权限下所有企业用户信息
     */
    @PostMapping("enterprise/page")
    @ApiIgnore
    public Page<UserDto> getEnterpriseUserList(@Valid @RequestBody UserPageQuery query) {
        // Same query type and validation as getUserList, but sent to a separate service method.
        return userService.getEnterpriseUserList(query);
    }

    /**
     * 新增企业用户
     */
    @PostMapping("enterprise/add")
    @ApiIgnore
    public Boolean addEnterpriseUser(@Valid @RequestBody UserDo user) {
        // The body binds straight to UserDo and is validated against its own constraints; unlike
        // addUser, no userType is set here.
        return userService.addEnterpriseUser(user);
    }

    /**
     * 更新企业用户
     */
    @PostMapping("enterprise/update")
    @ApiIgnore
    public Boolean updateEnterpriseUser(@Valid @RequestBody UserDo user) {
        return userService.updateEnterpriseUser(user);
    }

    /**
     * 删除企业用户
     */
    @PostMapping("enterprise/delete")
    @ApiIgnore
    public Boolean deleteEnterpriseUser(@RequestBody Set<Long> userIds) {
        // The ids arrive as a set, so duplicate ids in the body collapse before the service sees
        // them.
        return userService.deleteEnterpriseUser(userIds);
    }

    /**
     * 踢出用户
     *
     * @param userIds 踢出用户的id
     * @param message 消息内容
     */
    @PostMapping("kickOutUser")
    @ApiIgnore
    public Boolean kickOutUser(@RequestParam("userIds") Set<Long> userIds, @RequestParam("message") String message) {
        // The service call's result is not used, so the handler reports true whenever the call
        // finishes without an exception.
        userService.kickOutUser(userIds, message);
        return true;
    }

    /**
     * 根据用户名,真实姓名查询企业用户
     *
     * @param name     用户名
     * @param realName 真实名称
     */
    @PostMapping("enterprise/users")
    @ApiIgnore
    public List<UserDto> findEnterpriseUsersByEnterpriseId(@RequestParam("ids") Set<Long> ids,
                                                           @RequestParam(value = "name", required = false) String name,
                                                           @RequestParam(value = "realName", required = false) String realName) {
        // name and realName are null when omitted, while ids is a required request parameter.
        return userService.findEnterpriseUsersByEnterpriseId(ids, name, realName);
    }

    /**
     * 根据组织查询用户id
     *
     * @param orgId 组织id
     */
    @GetMapping("org/userIds")
    @ApiIgnore
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Set<Long> listIdByOrgId(@RequestParam Long orgId) {
        // orgId is required; the service builds the returned id set.
        return userService.listIdByOrgId(orgId);
    }

    /**
     * 根据用户名,真实姓名查询企业用户
     *
     * @param name     用户名
     * @param realName 真实名称
     * @param roleId   角色id
     */
    @PostMapping("enterprise/users/{roleId}")
    @ApiIgnore
    public List<UserDto> findEnterpriseUsersByEnterpriseId(@RequestParam("ids") Set<Long> ids,
                                                           @RequestParam(value = "name", required = false) String name,
                                                           @RequestParam(value = "realName", required = false) String realName,
                                                           @PathVariable("roleId") Long roleId) {
        // Overload of the enterprise search with a roleId path variable, routed to a separate
        // service method that also filters by role.
        return userService.findEnterpriseUsersByEnterpriseIdAndRoleId(ids, name, realName, roleId);
    }

    /**
     * 查询企业用户详情
     */
    @GetMapping("enterprise/detail/{id}")
    @ApiIgnore
    public UserDto getEnterpriseUserDetail(@PathVariable("id") Long id) {
        return userService.getEnterpriseUserDetail(id);
    }

    /**
     * 获取系统超级管理员id
     */
    @GetMapping("adminId")
    @ApiIgnore
    public Long getAdminId() {
        return userService.getAdminId();
    }

    /**
     * 分配企业账户角色
     *
     * @param userId  用户id
     * @param roleIds 角色id
     * @return boolean
     */
    @PostMapping("enterprise/{userId}/role")
    @ApiIgnore
    public Boolean assignEnterpriseUserRoles(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId,
                                             @RequestBody @ApiParam("角色id集合") Set<Long> roleIds) {
        // Same RoleService call as assignRoles, scoped with ENTERPRISE_ROLE instead of ORG_ROLE.
        return roleService.assignRoles(userId, roleIds, RoleConstant.ENTERPRISE_ROLE);
    }

    /**
     * 新增接入用户
     *
     * @param accessAddUserDo 接入用户
     * @return boolean
     */
    @PostMapping("/access/addUser")
    @ApiIgnore
    public Boolean addAccessUser(@RequestBody AccessAddUserDo accessAddUserDo) {
        // The body is not marked @Valid, so no bean validation runs before the service call.
        return userService.addAccessUser(accessAddUserDo);
    }

    /**
     * 更新用户名.
     *
     * @param userId   the user id
     * @param username the username
     * @return the boolean
     */
    @PostMapping("/access/updateUserName/{userId}/{username}")
    @ApiIgnore
    public Boolean updateUserName(@PathVariable("userId") Long userId, @PathVariable("username") String username) {
        // Both values are taken from path segments and passed to the service unchanged.
        return userService.updateUsername(userId, username);
    }

    /**
     * 获取接入应用的应用密钥
     *
     * @param userIds 接入用户id集合
     * @return appSecret
     */
    @PostMapping("/access/appSecret")
    @ApiIgnore
    public List<ThirdAppSecretDto> getAppSecret(@RequestBody List<Long> userIds) {
        return userService.getAppSecret(userIds);
    }

    /**
     * 删除接入用户
     *
     * @param ids 用户id
     * @return boolean
     */
    @DeleteMapping("/access/delete")
    @ApiIgnore
    public Boolean deleteAccessUser(@RequestBody Set<Long> ids) {
        // The ids arrive as a set, so duplicates are removed before the service call.
        return userService.deleteAccessUser(ids);
    }

    @GetMapping("/get/{userId}")
    @ApiIgnore
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public UserDto getUserInfo(@PathVariable("userId") @ApiParam(value = "用户id", required = true) Long userId){
        // Same lookup as getUserById, under a different path and with its own Auth level.
        return userService.getUserById(userId);
    }
    
    /**
     * Spring injects the three collaborators through this single constructor; the fields are
     * final, so each is assigned exactly once here.
     */
    public UserController(UserService userService, RoleService roleService, ModelMapper modelMapper) {
        this.userService = userService;
        this.roleService = roleService;
        this.modelMapper = modelMapper;
    }
}
