/*
 * Holds one eagerly created FlowCtrl instance, which getInstance returns.
 */
package com.calteza.annkevision.localmgt.flow;

public class FlowCtrl
{
	private static FlowCtrl mFlowCtrl = new FlowCtrl();

	private FlowCtrl()
	{
		
	}

	public static FlowCtrl getInstance()
	{
		return mFlowCtrl;
	}
}
