/*
 * Declares mapper operations on third-party app users: lookup by app id, secrets by user ids,
 * insert, and batch delete. Bulk id parameters are bound under the name ids.
 */
package com.zw.user.mapper;

import com.zw.common.dto.ThirdAppSecretDto;
import com.zw.user.domain.UserThirdDo;
import com.zw.user.dto.user.ThirdUserRoleInfoDto;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ThirdUserDao {
	/**
	 * 查询三方用户信息
	 */
	ThirdUserRoleInfoDto findByAppId(String appId);

    List<ThirdAppSecretDto> findByUserId(@Param("ids") List<Long> ids);

	boolean addThirdUser(UserThirdDo thirdUserInfo);

	boolean deleteThirdUser(@Param("ids") Collection<Long> ids);
}
