/*
 * Serves organization reads and writes over a hierarchy in which each organization stores its path
 * of ancestor ids joined by "_", such as "5_6_8". Most reads look up a starting organization,
 * escape its path for a MySQL LIKE pattern and ask OrganizationDao for the rows under that path.
 * Writes check sibling names, insert or update rows, rebuild stored paths, and then send a
 * platform instruction, drop the organization's JSON from Redis and send an operation log, often
 * after the transaction commits. getOrganizationById is the only method that fills the Redis
 * cache, so every write path that changes or removes an organization evicts its key.
 */
package com.zw.user.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.google.common.collect.Lists;
import com.zw.common.constant.OrganizationConstant;
import com.zw.common.dto.LoggerModule;
import com.zw.common.dto.PageQueryOrg;
import com.zw.common.dto.ResultEntity;
import com.zw.common.dto.TreeNode;
import com.zw.common.exception.ZwCommonException;
import com.zw.common.util.PageUtils;
import com.zw.common.util.StringUtil;
import com.zw.mq.domain.PlatformLoggerEntity;
import com.zw.mq.message.SendPlatformInnerInstructUtil;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.security.config.transaction.SpringAfterTransactionHelper;
import com.zw.security.util.SystemHelper;
import com.zw.user.constant.OrganizationException;
import com.zw.user.domain.OrganizationDo;
import com.zw.user.dto.AddOrUpdateOrganizationParamDto;
import com.zw.user.dto.DeleteOrganizationParamDto;
import com.zw.user.dto.organization.CountForOrganization;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.organization.OrganizationResp;
import com.zw.user.dto.req.OrganizationReq;
import com.zw.user.dto.resp.BaseDictionaryDto;
import com.zw.user.dto.resp.OrganizationPageDto;
import com.zw.user.feign.DictionaryClient;
import com.zw.user.feign.GroupClient;
import com.zw.user.feign.IMonitoringObjectService;
import com.zw.user.feign.ProfessionalClient;
import com.zw.user.mapper.OrganizationDao;
import com.zw.user.mapper.UserDao;
import com.zw.user.service.OrganizationService;
import com.zw.user.util.AssembleTree;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

@Service
public class OrganizationServiceImpl implements OrganizationService {

    /**
     * Persistence for organization rows, including the stored structure-tree paths that every
     * subtree query here is built from.
     */
    private final OrganizationDao organizationDao;
    /**
     * Remote source of monitor, SIM card and device counts, and of organization-name updates
     * pushed to monitoring objects.
     */
    private final IMonitoringObjectService monitoringObjectService;
    private final ProfessionalClient professionalClient;
    private final GroupClient groupClient;
    private final UserDao userDao;
    /**
     * Holds each organization's JSON under RedisKeys.ORGANIZATION at index 1; getOrganizationById
     * fills it and the write methods evict it.
     */
    private final RedisHelper redisHelper;
    private final ModelMapper modelMapper;
    private final DictionaryClient dictionaryClient;
    /**
     * Sends the inner platform instructions: 0xA004 after adds and inserts, 0xA005 after updates
     * and 0xA006 after deletes.
     */
    private final SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil;

    @Override
    public List<OrganizationResp> getAllOrganizations(String keyword, Long orgId) {

        // With no orgId, the current user's own organization is the starting point.
        if (Objects.isNull(orgId)) {
            orgId = SystemHelper.getOrgId();
        }
        Integer userType = SystemHelper.getUserType();
        // User type 0 gets the starting organization and every row under its path, filtered by
        // keyword; any other type gets only the starting organization, and the keyword is ignored.
        switch (userType) {
            case 0:
                return getCurrentAndSubordinateOrg(orgId, keyword);
            default:
                return organizationDao.findOrganizationsById(Collections.singleton(orgId));

        }

    }

    @Override
    public List<OrganizationResp> getAllOrganizations() {
        return organizationDao.getAllOrganizations();
    }


    @Override
    public List<OrganizationPageDto> getOrganizationList(PageQueryOrg query) {
        // When the query carries no orgId, it is filled in on the query itself, so the DAO call
        // below sees the current user's organization.
        if (Objects.isNull(query.getOrgId())) {
            Long currentUserOrgId = SystemHelper.getOrgId();
            query.setOrgId(currentUserOrgId);
        }
        OrganizationDto organization = organizationDao.getOrganizationById(query.getOrgId());
        // The keyword is escaped in place because '_' and '%' are wildcards in a MySQL LIKE
        // pattern. The path gets a trailing "_" before escaping, so "5_6" becomes the literal
        // prefix "5_6_" and does not match a path such as "5_60".
        query.setKeyword(StringUtil.mysqlLikeWildcardTranslation(query.getKeyword()));
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        // PageUtils.page runs the DAO lookup as a paged query, so the returned Page holds only the
        // requested page of rows.
        Page<OrganizationPageDto> organizations = PageUtils.page(query, () -> organizationDao.getOrganizationList(structureTreeTranslation, organization.getStructureTree(), query));
        if (CollectionUtils.isEmpty(organizations)) {
            return Collections.emptyList();
        }
        // Both lookup maps are loaded once for the whole page instead of once per row. An industry
        // id missing from the dictionary, or a pid with no row, leaves that name null.
        Map<Long, String> orgMap = mapOrganizations();
        Map<Long, String> infos = dictionaryClient.getAllIndustryCategory().get();
        organizations.forEach(organizationDto -> {
            if (Objects.nonNull(organizationDto.getIndustryId())) {
                String industryName = infos.get(organizationDto.getIndustryId());
                organizationDto.setIndustryName(industryName);
            }
            organizationDto.setSuperiorOrg(orgMap.get(organizationDto.getPid()));
        });

        return organizations;
    }

    @Override
    public List<OrganizationResp> getCurrentAndSubordinateOrg(Long orgId, String keyword) {

        // An unknown orgId yields an empty mutable list rather than an error, so callers such as
        // canDelete and deleteMore see size 0 for a missing organization.
        OrganizationDto organization = organizationDao.getOrganizationById(orgId);
        if (organization == null) {
            return Lists.newArrayList();
        }
        PageQueryOrg queryOrg=new PageQueryOrg();
        queryOrg.setKeyword(keyword);
        // The DAO gets both the escaped prefix "path_" and the exact path, so the result can
        // contain the starting organization itself as well as the rows under it. canDelete and
        // findOrganizationCount rely on that when they compare the size with 1.
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        List<OrganizationResp> allOrganization = organizationDao.findAllOrganizationByStructureResp(structureTreeTranslation, organization.getStructureTree(), queryOrg);

        if (CollectionUtils.isEmpty(allOrganization)) {
            return Collections.emptyList();
        }
        return allOrganization;
    }

    @Override
    public List<String> getAllOrganizationName() {
        Long userId = SystemHelper.getUserId();
        // The starting point is the organization of the logged-in user, looked up by user id
        // rather than through SystemHelper.getOrgId.
        OrganizationDto organization = organizationDao.getOrganizationByUserId(userId);
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        List<String> allOrganization = organizationDao.findAllOrgName(structureTreeTranslation, organization.getStructureTree(), null);
        if (CollectionUtils.isEmpty(allOrganization)) {
            return Collections.emptyList();
        }
        return allOrganization;
    }


    @Override
    public Set<Long> getOrganizationIds() {
        // Passes two nulls, so the scope is the current user's organization and follows the same
        // user-type rule as getAllOrganizations.
        List<OrganizationResp> organizations = this.getAllOrganizations(null, null);
        if (CollectionUtils.isEmpty(organizations)) {
            return new HashSet<>();
        }
        return organizations.stream().map(OrganizationResp::getId).collect(Collectors.toSet());
    }

    @Override
    public Set<TreeNode> getOrganizationTree(String keyword) {
        // Escaping happens before the empty check below, so an escaped keyword still counts as
        // present.
        keyword = StringUtil.mysqlLikeWildcardTranslation(keyword);
        Set<TreeNode> tree = new TreeSet<>();
        Long userId = SystemHelper.getUserId();
        OrganizationDto userOrganization = organizationDao.getOrganizationByUserId(userId);
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(userOrganization.getStructureTree() + "_");
        // The unfiltered subtree is always loaded: without a keyword it is the tree itself, and
        // with one it is the lookup table for ancestors.
        List<OrganizationResp> allOrganization = organizationDao.findAllOrganizationByStructureResp(structureTreeTranslation, userOrganization.getStructureTree(), new PageQueryOrg());
        // Without a keyword, every row in the subtree becomes a node. An empty subtree falls
        // through to the keyword query below, which normally also finds nothing.
        if (CollectionUtils.isNotEmpty(allOrganization) && StringUtils.isEmpty(keyword)) {
            for (OrganizationResp organization : allOrganization) {
                AssembleTree.treeAddOrg(tree, organization);
            }
            return tree;
        }
        PageQueryOrg queryOrg = new PageQueryOrg();
        queryOrg.setKeyword(keyword);
        // With a keyword, only the matching rows are grouped by parent id. The full
        // id-to-organization map is passed along so the tree assembler can reach organizations
        // that did not match the keyword.
        List<OrganizationResp> queryOrganization = organizationDao.findAllOrganizationByStructureResp(structureTreeTranslation, userOrganization.getStructureTree(), queryOrg);
        if (CollectionUtils.isNotEmpty(queryOrganization)) {

            //pid -> List<org>
            Map<Long, List<OrganizationResp>> pidToOrgs = queryOrganization.stream().collect(Collectors.groupingBy(OrganizationResp::getPid));

            //orgId -> org
            Map<Long, OrganizationResp> idToOrg = allOrganization.stream().collect(Collectors.toMap(OrganizationResp::getId, Function.identity()));
            AssembleTree.assembleOrganizationForQuery(pidToOrgs, idToOrg, tree);
        }
        return tree;
    }

    @Override
    public OrganizationDto getOrganizationById(Long id) {

        // Cache-aside read. A non-blank JSON string at index 1 is returned as it is, so parentName
        // and industryName in a cached entry stay as they were when the entry was written.
        RedisKey organizationKey = RedisKey.of(RedisKeys.ORGANIZATION, id);
        String organizationJson = redisHelper.getString(1, organizationKey);
        if (StringUtils.isNotBlank(organizationJson)) {
            return JSON.parseObject(organizationJson, OrganizationDto.class);
        }

        OrganizationDto organizationDto = organizationDao.getOrganizationById(id);
        if (Objects.isNull(organizationDto)) {
            // A missing row is an error here, unlike getCurrentAndSubordinateOrg, which returns an
            // empty list for an unknown id.
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        Long pid = organizationDto.getPid();
        // A pid with no matching row, for example at the root, leaves parentName unset instead of
        // failing.
        OrganizationDto parent = organizationDao.getOrganizationById(pid);
        if (Objects.nonNull(parent)) {
            organizationDto.setParentName(parent.getName());
        }
        Long industryId = organizationDto.getIndustryId();
        if (Objects.nonNull(industryId)) {
            BaseDictionaryDto industryCategory = dictionaryClient.getIndustryCategoryById(industryId).get();
            organizationDto.setIndustryName(industryCategory.getName());
        }

        // The enriched DTO, with parent and industry names, is what gets cached, so later hits
        // skip the DAO and dictionary calls.
        redisHelper.setStringEx(1, organizationKey, JSON.toJSONString(organizationDto));
        return organizationDto;
    }

    @Override
    public Boolean addOrganization(OrganizationReq orgReq) {
        // A null id means any sibling under pid that already has this name blocks the add.
        if (!checkName(orgReq.getPid(), orgReq.getName(), null)) {
            throw OrganizationException.ORGANIZATION_NAME_EXIST.build();
        }
        OrganizationDto parentOrg = organizationDao.getOrganizationById(orgReq.getPid());
        OrganizationDo organization = modelMapper.map(orgReq, OrganizationDo.class);
        String username = SystemHelper.getUsername();
        organization.setCreateDataUsername(username);
        organization.setUpdateDataUsername(username);
        organization.setUpdateDataTime(LocalDateTime.now());
        //新增组织默认为组织类型
        organization.setOrgType(OrganizationConstant.ORG_TYPE);
        // The DAO call must fill organization.getId(), because the structure path below is built
        // from the generated id.
        if (!organizationDao.addOrganization(organization)) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        //设置组织structure
        String structure = parentOrg.getStructureTree() + "_" + organization.getId();
        organizationDao.setStructureTreeById(organization.getId(), structure);
        organization.setStructureTree(structure);

        // Unlike the update and delete paths, the add instruction and the log go out at once, not
        // after the transaction commits.
        sendOrganization(organization, 0xA004);
        String msg = "新增组织[" + organization.getName() + "]";
        PlatformLoggerEntity.newBuilder().module(LoggerModule.ORGANIZATION).operationContent(msg).buildAndSendLog();
        return Boolean.TRUE;
    }


    /**
     * Names of sibling organizations cannot be the same; a clash with the organization of the given id is allowed.
     */
    @Override
    public Boolean checkName(Long pid, String name, Long id) {
        // Returns true when no child of pid has this name, or when id is non-null and one of the
        // children with this name is id itself. For example, children with the name [7] give true
        // for id 7, false for id 9 and false for a null id.
        List<OrganizationResp> children = organizationDao.findChildrenByName(pid, name);

        if (CollectionUtils.isEmpty(children)) {
            return true;
        }

        if (Objects.nonNull(id)) {
            Set<Long> ids = children.stream().map(OrganizationResp::getId).collect(Collectors.toSet());
            return ids.contains(id);
        }
        return false;
    }

    private void sendOrganization(OrganizationDo organizationDo, int instruction) {
        AddOrUpdateOrganizationParamDto addOrUpdateOrganizationParamDto = new AddOrUpdateOrganizationParamDto(organizationDo.getId(), organizationDo.getName());
        // Instruction 0xA005 carries the single DTO, while every other instruction wraps it in a
        // one-element list. The organization id, as a string, is the identification argument.
        sendPlatformInnerInstructUtil.sendCommand(instruction, instruction == 0xA005 ? addOrUpdateOrganizationParamDto :
                Collections.singletonList(addOrUpdateOrganizationParamDto), String.valueOf(addOrUpdateOrganizationParamDto.getId()));
    }

    @Override
    public ResultEntity<Boolean> deleteOrganizationById(Long orgId) {
        OrganizationDto org = organizationDao.getOrganizationById(orgId);
        if (Objects.isNull(org)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // A blocked delete returns canDelete's failure result to the caller unchanged and throws
        // nothing.
        ResultEntity<Boolean> canDelete = canDelete(orgId);
        if (canDelete.failed() || !canDelete.getData()) {
            return canDelete;
        }
        if (!organizationDao.deleteOrganizationById(orgId)) {
            throw ZwCommonException.DELETE_FAULT.build();
        }
        // Cache eviction, the 0xA006 instruction and the log run through
        // SpringAfterTransactionHelper, so they take effect only alongside the committed delete.
        SpringAfterTransactionHelper.execute(() -> {
            redisHelper.delete(1, RedisKeys.ORGANIZATION.build(orgId));
            sendPlatformInnerInstructUtil.sendCommand(0xA006, Collections.singletonList(new DeleteOrganizationParamDto(orgId)), String.valueOf(orgId));
            PlatformLoggerEntity.newBuilder().module(LoggerModule.ORGANIZATION).operationContent("删除组织[" + org.getName() + "]").buildAndSendLog();
        });
        return ResultEntity.success(true);
    }

    @Override
    public Map<String, Integer> deleteMore(List<Long> ids) {
        Map<String, Integer> result = new HashMap<>();
        // All ids must exist. If fewer rows come back than ids were given, the whole batch is
        // rejected before anything is deleted.
        List<OrganizationResp> organizationsById = organizationDao.findOrganizationsById(ids);
        if (organizationsById.size() != ids.size()) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // Feeds the log text only. Collectors.toMap throws if the DAO returns the same id twice.
        Map<Long, String> orgIdAndNameMap = organizationsById.stream().collect(Collectors.toMap(OrganizationResp::getId, OrganizationResp::getName));
        List<Long> deleteId = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        List<String> log = new ArrayList<>();
        List<DeleteOrganizationParamDto> deleteOrganizationParamList = new ArrayList<>();
        for (Long orgId : ids) {
            // Same gate as canDelete, but as a yes/no check: an organization with any row under
            // its path, or with any monitor, professional, SIM card, device, group or user count,
            // is skipped silently and counted as a failure. The && chain stops at the first
            // non-empty count, so later remote calls are skipped.
            if (this.getCurrentAndSubordinateOrg(orgId, null).size() <= 1) {
                if (monitoringObjectService.getMonitorCountByOrg(Collections.singleton(orgId)).get().size() <= 0
                        && professionalClient.getProfessionalsCountByOrgId(Collections.singleton(orgId)).get().size() <= 0
                        && monitoringObjectService.getSimcardCountByOrgId(Collections.singleton(orgId)).get().size() <= 0
                        && monitoringObjectService.getDeviceCountByOrgId(Collections.singleton(orgId)).get().size() <= 0
                        && groupClient.getGroupCountByOrgId(Collections.singleton(orgId)).get().size() <= 0
                        && userDao.getUserCountByOrgId(Collections.singleton(orgId)).size() <= 0) {
                    deleteId.add(orgId);
                    String deleteKey = RedisKeys.ORGANIZATION.build(orgId);
                    deleteKeys.add(deleteKey);
                    deleteOrganizationParamList.add(new DeleteOrganizationParamDto(orgId));
                    log.add("[" + orgIdAndNameMap.get(orgId) + "]");
                }
            }
        }
        // When none qualify, nothing is deleted and every id counts as a failure. For example, 3
        // ids give failNum 3 and successNum 0.
        if (CollectionUtils.isEmpty(deleteId)) {
            result.put("failNum", ids.size());
            result.put("successNum", 0);
            return result;
        }
        // Only the qualifying ids are deleted, in one DAO call. A false return throws, and none of
        // the after-commit work is scheduled.
        if (!organizationDao.deleteMore(deleteId)) {
            throw ZwCommonException.DELETE_FAULT.build();
        }
        SpringAfterTransactionHelper.execute(() -> {
            redisHelper.deleteKeys(1, deleteKeys.toArray(new String[deleteKeys.size()]));
            // A single 0xA006 instruction covers all deleted ids, and its identification string is
            // the distinct ids joined by commas, such as "3,5".
            String identificationId = deleteOrganizationParamList.stream().map(DeleteOrganizationParamDto::getId).map(String::valueOf).distinct().collect(Collectors.joining(","));
            sendPlatformInnerInstructUtil.sendCommand(0xA006, deleteOrganizationParamList, identificationId);
            // The summary names only the first deleted organization plus the total count. The
            // detail lists every name.
            String operationContent = "批量删除组织[" + log.get(0) + "]等" + deleteId.size() + "条记录";
            String logContent = "组织名称" + StringUtils.join(log, ",");
            PlatformLoggerEntity.newBuilder().module(LoggerModule.ORGANIZATION).operationContent(operationContent).logContent(logContent).buildAndSendLog();
        });
        // For example, with ids [3,4,5] where 4 has a child organization, 3 and 5 are deleted and
        // the result is failNum 1 and successNum 2.
        result.put("failNum", ids.size() - deleteId.size());
        result.put("successNum", deleteId.size());
        return result;
    }

    /**
     * 根据主键实现更新组织
     */
    @Override
    public boolean updateOrganization(OrganizationReq orgReq) {
        Long orgId = orgReq.getId();
        OrganizationDto dto = organizationDao.getOrganizationById(orgId);
        if (Objects.isNull(dto)) {
            throw ZwCommonException.RESOURCE_NOT_FOUND.build();
        }
        // Passing orgId lets an organization keep its own name. Any other child of the target pid
        // with the same name blocks the update.
        if (!checkName(orgReq.getPid(), orgReq.getName(), orgId)) {
            throw OrganizationException.ORGANIZATION_NAME_EXIST.build();
        }

        OrganizationDo organizationDo = modelMapper.map(orgReq, OrganizationDo.class);
        organizationDo.setUpdateDataUsername(SystemHelper.getUsername());
        boolean success = organizationDao.updateOrganization(organizationDo);

        if (!success) {
            throw ZwCommonException.UPDATE_FAULT.build();
        }

        // Renames are pushed to monitoring objects synchronously, inside the method, before the
        // after-commit steps run.
        if (!dto.getName().equals(orgReq.getName())) {
            monitoringObjectService.updateMonitoringObjectOrgName(orgId, orgReq.getName());
        }
        // The cache key is evicted after commit, so the next getOrganizationById reloads the
        // updated row with fresh parent and industry names.
        SpringAfterTransactionHelper.execute(() -> {
            sendOrganization(organizationDo, 0xA005);
            String msg = "修改组织[" + orgReq.getName() + "]";
            PlatformLoggerEntity.newBuilder().module(LoggerModule.ORGANIZATION).operationContent(msg).buildAndSendLog();
            redisHelper.delete(1, RedisKeys.ORGANIZATION.build(orgId));
        });

        return true;


    }

    @Override
    public boolean insertOrganization(OrganizationReq orgReq, Long oldId) {

        // Creates a new organization under orgReq's pid and moves oldId, with everything under it,
        // beneath the new organization.
        if (!checkName(orgReq.getPid(), orgReq.getName(), null)) {
            throw OrganizationException.ORGANIZATION_NAME_EXIST.build();
        }
        OrganizationDto parentOrg = organizationDao.getOrganizationById(orgReq.getPid());
        OrganizationDo organization = modelMapper.map(orgReq, OrganizationDo.class);
        String username = SystemHelper.getUsername();
        organization.setCreateDataUsername(username);
        organization.setUpdateDataUsername(username);
        organization.setUpdateDataTime(LocalDateTime.now());
        //新增组织默认为组织类型
        organization.setOrgType(OrganizationConstant.ORG_TYPE);
        // Uses the DAO's insertOrganization instead of addOrganization, and like add relies on the
        // generated id being written back into organization.
        if (!organizationDao.insertOrganization(organization)) {
            throw ZwCommonException.ADD_FAULT.build();
        }

        // 将oldId的父级设置为orgId
        Long orgId = organization.getId();

        // The old path must be read before the paths are rewritten below, because every step after
        // this one is derived from it.
        OrganizationDto oldOrg = organizationDao.getOrganizationById(oldId);
        String oldStructureTree = oldOrg.getStructureTree();
        // Re-parents the old organization in the DAO, passing the new organization's id and oldId.
        organizationDao.changeOrgPid(orgId, oldId);
        // the old organization's own id is the last segment of its structure tree
        int oldIdIndex = oldStructureTree.lastIndexOf(oldId.toString());
        // For example, old path "5_6_8" with oldId 8 gives index 4 and prefix "5_6_". If the id
        // text is not found, the whole path is used as the prefix.
        String oldStructurePrefix = oldIdIndex >= 0 ? oldStructureTree.substring(0, oldIdIndex) : oldStructureTree;
        // Continuing the example with new id 12, the old organization's path becomes "5_6_12_8".
        String oldChangeStructure = oldStructurePrefix + orgId.toString() + "_" + oldId.toString();
        organizationDao.setStructureTreeById(oldId, oldChangeStructure);

        // Both prefixes end in "_", so the DAO's changeStructure gets "5_6_8_" to "5_6_12_8_", a
        // prefix that covers only descendants of the old organization and not a sibling path such
        // as "5_6_80".
        String oldStructure = oldStructureTree + "_";
        String newStructure = oldChangeStructure + "_";
        organizationDao.changeStructure(oldStructure, newStructure);

        // The new organization's own path comes from orgReq's parent. For example, parent "5_6"
        // gives "5_6_12".
        String orgStructure = parentOrg.getStructureTree() + "_" + orgId;
        organizationDao.setStructureTreeById(orgId, orgStructure);
        organization.setStructureTree(orgStructure);

        SpringAfterTransactionHelper.execute(() -> {
            sendOrganization(organization, 0xA004);
            String msg = "插入上级组织[" + organization.getName() + "]";
            PlatformLoggerEntity.newBuilder().module(LoggerModule.ORGANIZATION).operationContent(msg).buildAndSendLog();
            // After commit, the old organization and everything now under it are evicted from the
            // cache, using the rewritten paths, because each cached entry may hold stale data.
            getCurrentAndSubordinateOrg(oldId, null).forEach(org -> redisHelper.delete(1, RedisKeys.ORGANIZATION.build(org.getId())));
        });

        return true;
    }

    @Override
    public List<OrganizationResp> findOrganizationsById(Collection<Long> organizationIds) {
        return organizationDao.findOrganizationsById(organizationIds);
    }

    @Override
    public ResultEntity<Boolean> canDelete(Long id) {
        Set<Long> orgIds = Collections.singleton(id);
        // A size above 1 means at least one other organization sits under this path, so the delete
        // is refused before any counts are fetched.
        if (this.getCurrentAndSubordinateOrg(id, null).size() > 1) {
            return ResultEntity.failure(500, OrganizationException.EXIST_ORGANIZATION.message());
        }
        List<CountForOrganization> organizationCount = monitoringObjectService.getMonitorCountByOrg(orgIds).get();
        if (CollectionUtils.isNotEmpty(organizationCount)) {
            // Counts are grouped by type, and the first type present decides the message, checked
            // in the order group, monitor, professional, SIM card, device. Users are checked last,
            // through the local DAO.
            Map<String, List<CountForOrganization>> map = organizationCount.stream().collect(Collectors.groupingBy(CountForOrganization::getType));
            if (map.containsKey("group")) {
                return ResultEntity.failure(500, OrganizationException.EXIST_GROUP.message());
            }
            if (map.containsKey("monitor")) {
                return ResultEntity.failure(500, OrganizationException.EXIST_MONITOR.message());
            }
            if (map.containsKey("professional")) {
                return ResultEntity.failure(500, OrganizationException.EXIST_PROFESSIONAL.message());
            }
            if (map.containsKey("simcard")) {
                return ResultEntity.failure(500, OrganizationException.EXIST_SIM_CARD.message());
            }
            if (map.containsKey("device")) {
                return ResultEntity.failure(500, OrganizationException.EXIST_DEVICE.message());
            }
        }

        List<CountForOrganization> userCountByOrg = userDao.getUserCountByOrgId(orgIds);
        if (CollectionUtils.isNotEmpty(userCountByOrg)) {
            return ResultEntity.failure(500, OrganizationException.EXIST_USER.message());
        }
        return ResultEntity.success(true);
    }


    @Override
    public Map<Long, String> mapOrganizations() {
        // Loads every organization, not just the current user's subtree. Collectors.toMap throws
        // if the DAO returns two rows with the same id.
        return this.organizationDao.findAllOrganization(null).stream().collect(Collectors.toMap(OrganizationDto::getId, OrganizationDto::getName));
    }

    @Override
    public List<Long> listUpperOrganizationIds(Long orgId) {
        OrganizationDto organization = this.organizationDao.getOrganizationById(orgId);
        if (null == organization) {
            return Collections.emptyList();
        }
        //5_6_8
        String[] orgIdsStr = organization.getStructureTree().split("_");
        List<Long> orgIds = new ArrayList<>(orgIdsStr.length);
        for (String orgIdStr : orgIdsStr) {
            orgIds.add(Long.valueOf(orgIdStr));
        }

        return orgIds;
    }

    @Override
    public AddOrUpdateOrganizationParamDto getAddOrganizationParamDto(Long orgId) {
        return organizationDao.getAddOrganizationParamDto(orgId);
    }

    @Override
    public List<CountForOrganization> findOrganizationCount(Set<Long> orgIds) {
        List<CountForOrganization> result = new ArrayList<>();

        orgIds.forEach(orgId -> {
            // Subtracts the organization itself from its subtree, so the count is its descendants
            // only.
            List<OrganizationResp> currentAndSubordinateOrg = getCurrentAndSubordinateOrg(orgId, null);

            Set<OrganizationResp> lowerOrgs = currentAndSubordinateOrg.stream().filter(organizationResp -> !Objects.equals(orgId, organizationResp.getId())).collect(Collectors.toSet());
            // Organizations with no descendants get no entry instead of a zero count. For example,
            // ids {5,9}, where 5 has two rows under it, give only (5, 2, "org").
            if (CollectionUtils.isNotEmpty(lowerOrgs)) {
                result.add(new CountForOrganization(orgId, lowerOrgs.size(), "org"));
            }
        });


        return result;
    }

    @Override
    public Boolean deleteForFeign(Set<Long> orgIds) {
        // Has none of the checks that deleteMore applies, and the 0xA006 instruction is sent at
        // once; only cache eviction waits for the commit.
        boolean success = organizationDao.deleteMore(orgIds);
        if (success) {
            List<DeleteOrganizationParamDto> deleteOrganizationParamList = new ArrayList<>();
            orgIds.forEach(orgId -> deleteOrganizationParamList.add(new DeleteOrganizationParamDto(orgId)));
            String identificationId = deleteOrganizationParamList.stream().map(DeleteOrganizationParamDto::getId).map(String::valueOf).distinct().collect(Collectors.joining(","));
            sendPlatformInnerInstructUtil.sendCommand(0xA006, deleteOrganizationParamList, identificationId);
            SpringAfterTransactionHelper.execute(() -> orgIds.forEach(orgId -> redisHelper.delete(1, RedisKeys.ORGANIZATION.build(orgId))));
        }
        return success;
    }

    @Override
    public Long addForFeign(OrganizationDto orgDto) {
        OrganizationDo organization = modelMapper.map(orgDto, OrganizationDo.class);
        String username = SystemHelper.getUsername();
        organization.setCreateDataUsername(username);
        organization.setUpdateDataUsername(username);
        organization.setUpdateDataTime(LocalDateTime.now());
        // Organizations added through this path get ENTERPRISE_TYPE, whereas addOrganization and
        // insertOrganization use ORG_TYPE.
        organization.setOrgType(OrganizationConstant.ENTERPRISE_TYPE);
        if (!organizationDao.addOrganization(organization)) {
            throw ZwCommonException.ADD_FAULT.build();
        }
        //设置组织structure
        OrganizationDto parentOrg = organizationDao.getOrganizationById(orgDto.getPid());
        String structure = parentOrg.getStructureTree() + "_" + organization.getId();
        organizationDao.setStructureTreeById(organization.getId(), structure);
        sendOrganization(organization, 0xA004);
        return organization.getId();
    }

    @Override
    public Boolean updateForFeign(OrganizationDto orgDto) {
        // The old row is read first so its name can be compared with the incoming one. Only a
        // changed name triggers the monitoring-object rename and the 0xA005 instruction.
        OrganizationDto dto = organizationDao.getOrganizationById(orgDto.getId());
        OrganizationDo organizationDo = modelMapper.map(orgDto, OrganizationDo.class);
        organizationDo.setUpdateDataUsername(SystemHelper.getUsername());
        // The DAO result is not checked, so this method returns true even when no row was updated.
        organizationDao.updateOrganization(organizationDo);
        if (!dto.getName().equals(orgDto.getName())) {
            monitoringObjectService.updateMonitoringObjectOrgName(orgDto.getId(), orgDto.getName());
            sendOrganization(organizationDo, 0xA005);
        }
        SpringAfterTransactionHelper.execute(() -> redisHelper.delete(1, RedisKeys.ORGANIZATION.build(orgDto.getId())));
        return true;
    }

    @Override
    public Set<Long> getEnterPriseIds(String keyword, Long orgId) {
        if (Objects.isNull(orgId)) {
            orgId = SystemHelper.getOrgId();
        }
        List<OrganizationResp> enterPrises = this.getCurrentAndSubordinateEnterPrise(orgId, keyword);
        return enterPrises.stream().map(OrganizationResp::getId).collect(Collectors.toSet());
    }

    @Override
    public List<OrganizationResp> getEnterPrises(String keyword, Long orgId) {
        if (Objects.isNull(orgId)) {
            orgId = SystemHelper.getOrgId();
        }
        return this.getCurrentAndSubordinateEnterPrise(orgId, keyword);
    }

    @Override
    public Map<Long, String> mapEnterPrises() {
        Long orgId = SystemHelper.getOrgId();
        List<OrganizationResp> enterPrises = this.getCurrentAndSubordinateEnterPrise(orgId, null);
        // Collectors.toMap throws if two returned rows share an id.
        return enterPrises.stream().collect(Collectors.toMap(OrganizationResp::getId, OrganizationResp::getName));
    }

    @Override
    public Set<Long> getOrgAndEnterPriseIds(String keyword, Long orgId) {
        orgId = Objects.isNull(orgId) ? SystemHelper.getOrgId() : orgId;
        OrganizationDto organization = organizationDao.getOrganizationById(orgId);
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        // The keyword goes to the DAO as given, without the LIKE escaping that the other keyword
        // paths apply.
        return organizationDao.getOrgAndEnterPriseIds(keyword, structureTreeTranslation, organization.getStructureTree());
    }

    public List<OrganizationResp> getCurrentAndSubordinateEnterPrise(Long orgId, String keyword) {

        OrganizationDto organization = organizationDao.getOrganizationById(orgId);
        PageQueryOrg queryOrg = new PageQueryOrg();
        queryOrg.setKeyword(keyword);
        // Results are ordered by id, descending, unlike getCurrentAndSubordinateOrg, which sets no
        // order on its query.
        queryOrg.setOrderField("id");
        queryOrg.setOrderType("DESC");
        String structureTreeTranslation = StringUtil.mysqlLikeWildcardTranslation(organization.getStructureTree() + "_");
        // Same path arguments as getCurrentAndSubordinateOrg, but against the DAO's enterprise
        // query. An empty result becomes an empty list.
        List<OrganizationResp> allOrganization = organizationDao.findAllEnterPriseByStructureResp(structureTreeTranslation, organization.getStructureTree(), queryOrg);
        if (CollectionUtils.isEmpty(allOrganization)) {
            return Collections.emptyList();
        }
        return allOrganization;
    }

    /**
     * Every collaborator arrives through this constructor and is kept in a final field, so the
     * service holds no other mutable state of its own.
     */
    public OrganizationServiceImpl(OrganizationDao organizationDao, IMonitoringObjectService monitoringObjectService, ProfessionalClient professionalClient, GroupClient groupClient, UserDao userDao, RedisHelper redisHelper, ModelMapper modelMapper, DictionaryClient dictionaryClient, SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil) {
        this.organizationDao = organizationDao;
        this.monitoringObjectService = monitoringObjectService;
        this.professionalClient = professionalClient;
        this.groupClient = groupClient;
        this.userDao = userDao;
        this.redisHelper = redisHelper;
        this.modelMapper = modelMapper;
        this.dictionaryClient = dictionaryClient;
        this.sendPlatformInnerInstructUtil = sendPlatformInnerInstructUtil;
    }
}
