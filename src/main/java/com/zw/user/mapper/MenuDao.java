/*
 * Declares queries that return menu records, either all of them or those of one owner.
 */
package com.zw.user.mapper;

import com.zw.user.domain.MenuDo;

import java.util.List;

/** menu mapper */
public interface MenuDao {

	List<MenuDo> listAllMenu();

	List<MenuDo> listAllMenuByOwner(int owner);
}
