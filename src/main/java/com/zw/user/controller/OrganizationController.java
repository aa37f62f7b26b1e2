/*
 * Exposes organization and enterprise management over HTTP under /organization, with every handler
 * delegating to the injected OrganizationService and returning its result. The one exception is
 * getCurrentAndSubordinateOrg, which reduces the service's list to ids. Request bodies are checked
 * by Bean Validation before the service runs: adding uses the ValidGroupAdd group, updating uses
 * ValidGroupUpdate, and the class-level @Validated lets parameter constraints such as @NotNull and
 * @NotEmpty take effect. Access is declared per handler with Auth annotations. Page operations
 * list two permission codes, while lookups carrying the SERVICE_ONLY_NO_AUTH level are mostly
 * hidden from Swagger. The controller holds no state beyond the service reference.
 */
package com.zw.user.controller;

import com.zw.common.dto.PageQueryOrg;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.TreeNode;
import com.zw.common.util.ValidGroupAdd;
import com.zw.common.util.ValidGroupUpdate;
import com.zw.security.annotation.Auth;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.req.OrganizationReq;
import com.zw.user.dto.resp.OrganizationPageDto;
import com.zw.user.service.OrganizationService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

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

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>Title:机构相关的接口</p>
 * <p>description:机构相关的接口</p>
 */
@Validated
@Api(tags = "组织管理")
@RestController
@RequestMapping("/organization")
public class OrganizationController {

    /**
     * Assigned once by the constructor and shared by all handlers; the controller keeps no other
     * state.
     */
    private final OrganizationService organizationService;

    @ApiOperation("获取权限下组织树")
    @GetMapping("/tree")
    public Set<TreeNode> getOrganizationTree(
            @RequestParam(required = false) @ApiParam(name = "keyword", value = "模糊查询") String keyword) {

        // keyword is optional, so a request without it passes null to the service.
        return organizationService.getOrganizationTree(keyword);
    }

    @GetMapping("/getAllOrganizationName")
    public List<String> getAllOrganizationName() {
        return organizationService.getAllOrganizationName();
    }

    @ApiIgnore
    @GetMapping("/getOrganizations")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public List<OrganizationResp> getOrganizations(String keyword, Long orgId) {
        return organizationService.getAllOrganizations(keyword, orgId);
    }

    @ApiIgnore
    @GetMapping("/getAllOrganizations")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public List<OrganizationResp> getAllOrganizations() {
        return organizationService.getAllOrganizations();
    }

    @ApiOperation("组织列表")
    @PostMapping("page")
    @Auth.List({@Auth("4_org_list"), @Auth("4_organization_list")})
    public List<OrganizationPageDto> getOrganizationList(@RequestBody @Validated PageQueryOrg query){
        return organizationService.getOrganizationList(query);
    }

    @ApiIgnore
    @GetMapping("/organizationIds")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Set<Long> getOrganizationIds() {
        return organizationService.getOrganizationIds();
    }

    @GetMapping("/getEnterPriseIds")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Set<Long> getEnterPriseIds(String keyword, Long orgId) {
        return organizationService.getEnterPriseIds(keyword, orgId);
    }

    @GetMapping("/getEnterPrises")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public List<OrganizationResp> getEnterPrises(String keyword, Long orgId) {
        return organizationService.getEnterPrises(keyword, orgId);
    }

    @ApiIgnore
    @GetMapping("/getCurrentAndSubordinateOrgById/{id}")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public List<Long> getCurrentAndSubordinateOrg(@NotNull(message = "{organization.id}{validation.not.blank}")@PathVariable("id") Long id) {
        // The second argument is fixed to null for this endpoint. The mapping keeps the service's
        // order, so organizations with ids 5, 8 and 9 come back as [5, 8, 9].
        List<OrganizationResp> currentAndSubordinateOrg = organizationService.getCurrentAndSubordinateOrg(id, null);
        return currentAndSubordinateOrg.stream().map(OrganizationResp::getId).collect(Collectors.toList());
    }

    @ApiIgnore
    @GetMapping("/getOrgInfoById/{id}")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public OrganizationDto getOrgInfoById(@NotNull(message = "{organization.id}{validation.not.blank}") @PathVariable("id") Long id) {
        // Same service call as getOrganizationById below; this route carries the
        // SERVICE_ONLY_NO_AUTH level and a @NotNull check, while that one has neither.
        return organizationService.getOrganizationById(id);
    }

    @ApiIgnore
    @ApiOperation("根据组织id获取指定组织信息")
    @GetMapping("{id}")
    public OrganizationDto getOrganizationById(@PathVariable("id")
                           @ApiParam(value = "组织id", required = true) Long id) {
        return organizationService.getOrganizationById(id);
    }

    @ApiOperation("新增组织")
    @PostMapping
    @Auth.List({@Auth(value = "4_org_list", operations = "新增"),
            @Auth(value = "4_organization_list", operations = "新增")})
    public Boolean addOrganization(@RequestBody @Validated(ValidGroupAdd.class) OrganizationReq org) {

        return organizationService.addOrganization(org);
    }



    @GetMapping("/checkName/{pid}")
    @ApiIgnore
    public Boolean checkOrgName(@PathVariable("pid")@ApiParam(value = "上级组织id", required = true) Long pid,
                                @ApiParam(value = "名称", required = true)String name,
                                @ApiParam("id,修改时传")Long id){
        return organizationService.checkName(pid, name, id);
    }

    @ApiOperation("删除组织")
    @Auth.List({@Auth(value = "4_org_list", operations = "删除"),
            @Auth(value = "4_organization_list", operations = "删除")})
    @DeleteMapping("{id}")
    public ResultEntity<Boolean> deleteOrganizationById(@PathVariable("id") @ApiParam(value = "组织id", required = true)Long id) {

        return organizationService.deleteOrganizationById(id);
    }

    @ApiOperation("批量删除组织")
    @Auth.List({@Auth(value = "4_org_list", operations = "删除"),
            @Auth(value = "4_organization_list", operations = "删除")})
    @DeleteMapping
    public Map<String,Integer> deleteMore(@NotEmpty @ApiParam(value = "组织id集合", required = true) @RequestBody List<Long> ids) {
        return organizationService.deleteMore(ids);
    }

    @ApiOperation("修改组织信息")
    @PutMapping("/update")
    @Auth.List({@Auth(value = "4_org_list", operations = "修改"),
            @Auth(value = "4_organization_list", operations = "修改")})
    public Boolean updateOrganization(@Validated(ValidGroupUpdate.class) @RequestBody OrganizationReq org) {

        return organizationService.updateOrganization(org);
    }

    @ApiOperation("插入组织")
    @PostMapping("/insert")
    @Auth.List({@Auth(value = "4_org_list", operations = "新增"),
            @Auth(value = "4_organization_list", operations = "新增")})
    public Boolean insertOrganization(@Validated @RequestBody OrganizationReq org) {

        // The request's own id is also passed separately as the second argument, so the service
        // receives whatever id the caller supplied.
        return organizationService.insertOrganization(org,org.getId());
    }

    @ApiOperation("检查组织是否能删除")
    @GetMapping("canDelete/{id}")
    @Auth.List({@Auth("4_org_list"), @Auth("4_organization_list")})
    public ResultEntity<Boolean> canDelete(@PathVariable("id") @ApiParam(value = "组织id", required = true)Long id) {

        return organizationService.canDelete(id);
    }


    @ApiOperation("根据企业ID, 获取企业信息")
    @PostMapping("/orgIds")
    public List<OrganizationResp> findOrganizationsById(@RequestBody @NotEmpty @ApiParam(value = "组织id集合", required = true) Set<Long> orgIds) {
        return organizationService.findOrganizationsById(orgIds);
    }

    @ApiIgnore
    @ApiOperation("获取所有企业的id-name的map")
    @GetMapping("id-name")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Map<Long, String> mapOrganizations() {
        return organizationService.mapOrganizations();
    }

    @ApiIgnore
    @ApiOperation("获取所有企业的id-name的map")
    @GetMapping("/mapEnterPrises")
    @Auth(level = Auth.Level.SERVICE_ONLY_NO_AUTH)
    public Map<Long, String> mapEnterPrises() {
        return organizationService.mapEnterPrises();
    }

    @ApiIgnore
    @PostMapping("count")
    public List<CountForOrganization> findOrganizationCount(@RequestBody Set<Long> orgIds) {
        return organizationService.findOrganizationCount(orgIds);
    }

    @ApiIgnore
    @DeleteMapping("feign")
    public Boolean deleteForFeign(@RequestBody Set<Long> orgIds) {
        return organizationService.deleteForFeign(orgIds);
    }

    @ApiIgnore
    @PostMapping("add")
    public Long addForFeign(@Valid @RequestBody OrganizationDto organization) {
        return organizationService.addForFeign(organization);
    }

    @ApiIgnore
    @PostMapping("feign/update")
    public Boolean updateForFeign(@Valid @RequestBody OrganizationDto organization) {
        return organizationService.updateForFeign(organization);
    }

    @ApiIgnore(value = "获取所有的组织ID，不区分是组织还是企业")
    @GetMapping("/orgAndEnterPriseId/list")
    public Set<Long> getOrgAndEnterPriseIds(@ApiParam(value = "keyword 关键字") String keyword,
                                            @ApiParam(value = "orgId 组织/企业ID") Long orgId) {
        // Both parameters are optional query parameters and are null when absent. The ApiIgnore
        // text states the result mixes organization and enterprise ids.
        return organizationService.getOrgAndEnterPriseIds(keyword, orgId);
    }

    /**
     * Spring injects the service through this constructor, since it is the only one; that is what
     * allows the field to be final.
     */
    public OrganizationController(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }
}
