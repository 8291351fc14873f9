package com.selnetor.android.base.baseData.domain.model;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.exception.RemoteAccessException;

import java.io.Serializable;
import java.util.List;

/**
 * Desc：基础数据提供者接口
 *
 */
public interface BaseDataPicker {
    /**
     * 获取基础数据
     */
    List<Serializable> pickData(Object obj) throws ResourceIntegrityException, RemoteAccessException;
    /**
     * 加载获取基础数据
     */
    List<Serializable> reloadData(Object obj) throws ResourceIntegrityException, RemoteAccessException;
    /**
     * 获取基础数据
     */
    Serializable pickDataAt(Object obj) throws ResourceIntegrityException, RemoteAccessException;
    /**
     * 是否卸载数据
     */
    boolean isUnloadingData();
}
