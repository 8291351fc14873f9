/*
 * Declares the chart data operations: fetching curve values for a parameter, fetching x-axis
 * labels for a tick count, and building y-axis labels from the fetched values.
 */
package com.selnetor.android.sales.util;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.List;

/**
 * @Description曲线图相关操作 <br>
 */
public interface CurvesOper {

    public float[] queryCurvesPoint(String param) throws RemoteAccessException;

    public List<String> queryXList(int splitW) throws RemoteAccessException;

    public List<String> queryYList(float[] points, int splitH);

}
