/*
 * Turns a data flow trigger into a versioned data flow definition record and switches it on or off
 * through DataFlowEngine. enable builds a candidate definition from the trigger, its data flow
 * resource and its event model, then hashes the fields that describe behaviour into a CRC. If that
 * CRC matches the one stored on the trigger, the latest existing definition is checked and
 * re-enabled. Otherwise the candidate is enabled and saved with its CRC, and the trigger's version
 * and CRC are updated.
 */
package kd.isc.iscx.opplugin.runtime;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Hash;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscb.util.misc.StringUtil;
import kd.isc.iscx.platform.core.res.ResourceUtil;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.dw.DataFlow;
import kd.isc.iscx.platform.core.res.meta.event.AbstractEventModel;
import kd.isc.iscx.platform.core.res.runtime.BatchSupportable;
import kd.isc.iscx.platform.core.res.runtime.DataFlowEngine;
import kd.isc.iscx.platform.core.res.runtime.DataFlowTrigger;

public class DataFlowTriggerPluginUtil {

    /**
     * A definition id of zero or less from DataFlowTrigger.queryMaxDataFlowId means no definition
     * exists, and the call then does nothing.
     */
    public static void disable(long dataFlowTriggerId) {
        long dataFlowId = DataFlowTrigger.queryMaxDataFlowId(dataFlowTriggerId);
        if (dataFlowId > 0L) {
            DynamicObject dataFlow = BusinessDataServiceHelper.loadSingle(dataFlowId, "iscx_data_flow_define");
            DataFlowEngine.disable(dataFlow);
        }
    }

    /**
     * Every failure, including the integrity and validation errors raised below, is rethrown as a
     * KDBizException whose message joins the cause messages and is cut to 8000 characters.
     */
    public static void enable(long dataFlowTriggerId) {
        try {
            DynamicObject dataFlowTrigger = BusinessDataServiceHelper.loadSingle(dataFlowTriggerId, "iscx_data_flow_trigger");
            // The next version is computed up front but stored only when a new definition is
            // created, so an unchanged trigger keeps its version.
            int version = queryMaxVersion(dataFlowTriggerId) + 1;
            DynamicObject dataFlow = buildDataFlow(dataFlowTrigger, version);
            // The candidate always gets a fresh id, random number and timestamp, but calcCRC
            // leaves those fields out, so identical settings give the same CRC as the last saved
            // definition.
            String crc = calcCRC(dataFlow);
            if (crc.equals(dataFlowTrigger.get("crc"))) { // 未变更定义
                enableUnchangedDataFlow(dataFlowTriggerId, dataFlowTrigger, crc);
            } else {
                createAndEnableDataFlow(dataFlowTrigger, dataFlow, crc, version);
            }
        } catch (Exception e) {
            String message = StringUtil.getCascadeMessage(e);
            throw new KDBizException(e, new ErrorCode("ISC_BIZ_EXCEPTION", StringUtil.trim(message, 8000)));
        }
    }

    private static void createAndEnableDataFlow(DynamicObject dataFlowTrigger, DynamicObject dataFlow, String crc, int version) {
        // The engine is enabled before anything is saved, so if enabling throws, neither the new
        // definition nor the trigger's new version and CRC are written.
        DataFlowEngine.enable(dataFlow);
        dataFlow.set("crc", crc);
        SaveServiceHelper.save(new DynamicObject[]{dataFlow});

        // The trigger is saved after its definition, so the CRC it stores matches a definition row
        // that already exists, which is the match enableUnchangedDataFlow checks.
        dataFlowTrigger.set("version", version);
        dataFlowTrigger.set("crc", dataFlow.get("crc"));
        SaveServiceHelper.save(new DynamicObject[]{dataFlowTrigger});
    }

    // 确保与之关联的数据流定义存在，否则抛出异常
    private static void enableUnchangedDataFlow(long dataFlowTriggerId, DynamicObject dataFlowTrigger, String crc) {
        long dataFlowId = DataFlowTrigger.queryMaxDataFlowId(dataFlowTriggerId);
        if (dataFlowId > 0L) {
            DynamicObject dataFlow = BusinessDataServiceHelper.loadSingle(dataFlowId, "iscx_data_flow_define");
            // A definition CRC that differs from the trigger's CRC is refused rather than enabling
            // a definition that does not match the trigger.
            if (crc.equals(dataFlow.get("crc"))) {
                DataFlowEngine.enable(dataFlow);
            } else {
                String message = String.format(ResManager.loadKDString("数据流任务（%s）的数据完整性被破坏了，其设置的CRC校验码与数据流定义不一致。", "DataFlowTriggerPluginUtil_5", "isc-iscx-platform-opplugin"), dataFlowTrigger.get("name"));
                throw new IscBizException(message);
            }
        } else {
            String message = String.format(ResManager.loadKDString("数据流任务（%s）的数据完整性被破坏了，其设置了CRC校验码，但不存在数据流定义。", "DataFlowTriggerPluginUtil_6", "isc-iscx-platform-opplugin"), dataFlowTrigger.get("name"));
            throw new IscBizException(message);
        }
    }

    private static DynamicObject buildDataFlow(DynamicObject dataFlowTrigger, int version) {
        DynamicObject dataFlowDefine = BusinessDataServiceHelper.newDynamicObject("iscx_data_flow_define");

        DataFlow dataFlowRes = (DataFlow) ResourceUtil.getResource(dataFlowTrigger.getLong("data_flow_id"));

        Map<String, Object> define = prepareDataFlowDefine(dataFlowTrigger, dataFlowRes);

        dataFlowDefine.set("id", IDService.get().genLongId());
        dataFlowDefine.set("data_flow_trigger", dataFlowTrigger);
        dataFlowDefine.set("number", generateNumber(dataFlowTrigger));
        dataFlowDefine.set("event_type", dataFlowTrigger.get("event_type"));
        dataFlowDefine.set("define_json", "...");
        // This serialized map is what calcCRC hashes, so any change to the event, connectors,
        // params, diagram or priority produces a new definition version.
        dataFlowDefine.set("define_json_tag", Json.toString(define));
        dataFlowDefine.set("version", version);
        dataFlowDefine.set("createtime", new Timestamp(System.currentTimeMillis()));
        dataFlowDefine.set("creator", RequestContext.get().getCurrUserId());

        // All of these copied settings except data_flow are also CRC features; data_flow
        // contributes its id, number and name separately in calcCRC.
        ResourceUtil.copy(dataFlowTrigger, dataFlowDefine, "data_flow", "name", "remark", "max_threads", "log_level", "work_area_size", "job_mutex",
                "max_retry_times", "retry_interval", "checkpoint", "failed_notice", "success_notice", "start_mq_topic", "end_mq_topic");

        return dataFlowDefine;
    }

    private static String calcCRC(DynamicObject dataFlow) {
        // Features are hashed in a fixed order, so position matters as well as value. The id,
        // number and createtime, which change on every build, and the version are left out.
        List<Object> features = new ArrayList<Object>();
        ResourceUtil.copy(dataFlow, features, "event_type", "define_json_tag", "name", "remark", "max_threads", "log_level", "work_area_size",
                "job_mutex", "max_retry_times", "retry_interval", "checkpoint", "failed_notice", "success_notice", "start_mq_topic", "end_mq_topic");
        DynamicObject dataFlowTrigger = dataFlow.getDynamicObject("data_flow_trigger");
        features.add(dataFlowTrigger.get("id"));
        features.add(dataFlowTrigger.get("number"));
        features.add(dataFlowTrigger.get("name"));
        DynamicObject dataFlowRes = dataFlow.getDynamicObject("data_flow");
        features.add(dataFlowRes.get("id"));
        features.add(dataFlowRes.get("number"));
        features.add(dataFlowRes.get("name"));
        return Hash.mur32(features.toArray());
    }

    private static String generateNumber(DynamicObject dataFlowTrigger) {
        // Example: if the hash plus "@" takes 9 characters and the trigger number has 25, the
        // 34-character result is cut to 30, dropping the last 4 characters of the trigger number.
        String number = Hash.mur32(new Object[]{UUID.randomUUID()}) + "@" + dataFlowTrigger.getString("number");
        if (number.length() > 30) {
            number = number.substring(0, 30);
        }
        return number;
    }

    private static Map<String, Object> prepareDataFlowDefine(DynamicObject dataFlowTrigger, DataFlow dataFlowRes) {
        AbstractEventModel event = (AbstractEventModel) ResourceUtil.getResource(dataFlowTrigger.getLong("event_model_id"));

        // The trigger's event model must equal the one the data flow resource uses; a mismatch
        // aborts before the define map is built.
        if (!event.equals(dataFlowRes.getEventModel())) {
            throw new KDBizException(String.format(
                    ResManager.loadKDString("数据流开始节点的事件模型与启动方案“%s”的事件模型不一致，请重新保存启动方案再启用。", "DataFlowTriggerPluginUtil_7", "isc-iscx-platform-opplugin"), dataFlowTrigger.get("number")));
        }

        // A LinkedHashMap keeps its keys in insertion order, so the same settings serialize in the
        // same order and the CRC stays stable.
        Map<String, Object> define = new LinkedHashMap<String, Object>(8);
        define.put("event", event.getId());
        define.put("event_meta", event.getMetaData());
        define.put("connectors", getConnectors(dataFlowTrigger));
        define.put("params", getParams(dataFlowTrigger));
        Map<String, Object> diagram = (Map<String, Object>) Json.toObject(dataFlowRes.getDetailsJson());

        // The batch flags are added before the diagram is stored, so they become part of
        // define_json_tag and the CRC.
        recordBatchMode(diagram);

        diagram.put("input_pass_through_enabled", true); // 启用输入数据的透传特性

        define.put("diagram", diagram);
        define.put("priority", D.i(dataFlowTrigger.get("priority")));

        return define;
    }

    private static void recordBatchMode(Map<String, Object> diagram) {
        // Walks the diagram's define.nodes; only nodes whose details.resource.id is non-zero are
        // looked up.
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) ResourceUtil.getValue(diagram, "define", "nodes");
        for (Map<String, Object> n : nodes) {
            long resId = D.l(ResourceUtil.getValue(n, "details", "resource", "id"));
            if (resId != 0) {
                Resource res = ResourceUtil.getResource(resId);
                if (res instanceof BatchSupportable) {
                    // Because each resource's current batch mode is recorded, switching it later
                    // changes the CRC and forces a new definition on the next enable.
                    n.put("batch_mode", ((BatchSupportable)res).isBatchMode());
                }
            }
        }
    }

    private static Object getParams(DynamicObject dataFlowTrigger) {
        Map<String, String> params = new LinkedHashMap<String, String>(8);
        for (DynamicObject item : dataFlowTrigger.getDynamicObjectCollection("params")) {
            String number = item.getString("param_number");
            String value = item.getString("param_value");
            // A repeated param_number keeps only the last value, since put overwrites the earlier
            // entry.
            params.put(number, value);
        }
        return params;
    }

    private static Map<String, Map<String, Object>> getConnectors(DynamicObject dataFlowTrigger) {
        Map<String, Map<String, Object>> connectors = new LinkedHashMap<String, Map<String, Object>>(8);
        for (DynamicObject item : dataFlowTrigger.getDynamicObjectCollection("connectors")) {
            DynamicObject ref = item.getDynamicObject("connector_ref");
            // Every connector row must reference a connector; a single empty reference fails the
            // whole enable.
            if (ref == null) {
                throw new KDBizException(String.format(
                        ResManager.loadKDString("编码为【%s】的启动方案中的连接器未配置。", "DataFlowTriggerPluginUtil_8", "isc-iscx-platform-opplugin"), dataFlowTrigger.getString("number")));
            }
            Map<String, Object> connector = new LinkedHashMap<String, Object>(4);
            connector.put("id", ref.get("id"));
            connector.put("name", ref.get("name"));
            connector.put("number", ref.get("number"));
            // Entries are keyed by connector_number, so a repeated number keeps only the last
            // row's connector.
            connectors.put(item.getString("connector_number"), connector);
        }
        return connectors;
    }

    private static int queryMaxVersion(long dataFlowTriggerId) {
        // Takes the highest fversion among this trigger's definition rows, and D.i turns the
        // scalar into an int; the connection is closed in finally even when the query fails.
        String sql = "SELECT MAX(fversion) FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = ?";
        Connection cn = TX.getConnection("ISCB", true);
        try {
            Object value = DbUtil.executeScalar(cn, sql, D.asList(dataFlowTriggerId), D.asList(Types.BIGINT));
            return D.i(value);
        } finally {
            DbUtil.close(cn);
        }
    }
}
