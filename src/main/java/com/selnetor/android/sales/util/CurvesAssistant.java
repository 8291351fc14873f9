package com.selnetor.android.sales.util;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;

import java.util.List;

/**
 * @Description实时汇率界面辅助接口 <br>
 */
public interface CurvesAssistant {

    // 获取曲线图所有点
    public float[] queryCurvesPoint(String _cuCode) throws RemoteAccessException;

    // 获取对应曲线图所有点的横坐标
    public List<String> queryXList(int _splitW) throws RemoteAccessException;

    // 查询可选起飞机场
    public DestCity[] getFromCitys() throws AppLayerException;

    // 查询可选目的机场
    public DestCity[] getToCitys(DestCity fc) throws AppLayerException;

    // 获取纵坐标刻度集合
    List<String> queryYList(float[] points, int splitH);

}
