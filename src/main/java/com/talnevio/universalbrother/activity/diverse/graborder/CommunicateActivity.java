/*
 * Reuses the shared order-progress screen but always opens this package's repair-completion
 * screen, whatever the order's origin.
 */
package com.talnevio.universalbrother.activity.diverse.graborder;

/**
 * 文件名：CommunicateActivity.java
 * <p/>
 * 描述：沟通顺利
 */
public class CommunicateActivity extends com.talnevio.universalbrother.activity.graborder.CommunicateActivity {
    @Override
    protected Class<?> finishRepairClass() {
        return FinishRepair_.class;
    }
}
