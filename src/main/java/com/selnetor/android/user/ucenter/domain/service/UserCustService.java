package com.selnetor.android.user.ucenter.domain.service;

import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.List;

/**
 * Only clearCache leaves out RemoteAccessException, while every other method declares it.
 */
public interface UserCustService {
	/**
	 * 用户常用联系人列表查询
	 * 
	 * @param custType
	 *            (联系人类型)
	 * @param userId
	 *            (用户ID)
	 * @param pageNo
	 *            (页码)
	 * @param pageRange
	 *            (页面容量)
	 * @return 用户常用联系人列表
	 * @throws RemoteAccessException
	 *             如果远程访问失败
	 * @throws InvalidArgumentException
	 *             如果输入不合法
	 */
	List<UserCust> queryUserCustForList(String custType, String userId,
			int pageNo, int pageRange) throws RemoteAccessException,
			InvalidArgumentException;

	/**
	 * 用户联系人明细信息查询
	 * 
	 * @param userCustId
	 *            (常用联系人ID)
	 * @return 用户联系人信息
	 * @throws RemoteAccessException
	 *             如果远程访问失败
	 * @throws InvalidArgumentException
	 *             如果输入不合法
	 */
	UserCust queryUserCustById(String userCustId) throws RemoteAccessException,
			InvalidArgumentException;

	/**
	 * 用户联系人信息新增
	 * 
	 * @param userCust
	 *            (联系人信息)
	 * @return true或false
	 * @throws RemoteAccessException
	 *             如果远程访问失败
	 * @throws InvalidArgumentException
	 *             如果输入不合法
	 */
	boolean insertUserCust(UserCust userCust) throws RemoteAccessException,
			InvalidArgumentException;

	/**
	 * 用户联系人信息修改
	 * 
	 * @param userCust
	 *            (联系人信息)
	 * @return true或false
	 * @throws RemoteAccessException
	 *             如果远程访问失败
	 * @throws InvalidArgumentException
	 *             如果输入不合法
	 */
	boolean modifyUserCust(UserCust userCust) throws RemoteAccessException,
			InvalidArgumentException;

	/**
	 * 用户联系人信息删除
	 * 
	 * @param userCustId
	 *            (联系人ID)
	 * @return true或false
	 * @throws RemoteAccessException
	 *             如果远程访问失败
	 * @throws InvalidArgumentException
	 *             如果输入不合法
	 */
	boolean deleteUserCust(String userCustId) throws RemoteAccessException,
			InvalidArgumentException;

	/**
	 * 清除缓存
	 **/
	void clearCache(String custType) throws InvalidArgumentException;

}
