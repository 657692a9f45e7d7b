/*
 * Tests the trigger enable operation through TriggerExample's helpers. JUnit makes a new instance
 * for each test, so each test gets a fresh source and trigger. The saved objects and the in-memory
 * database stay for the whole run, and growing ids keep the tests' triggers apart. The tests cover
 * a first define being saved, an unchanged trigger reusing its define, and a change bringing
 * version 2. They also cover refusals for a mismatched event model, an unset connector, a define
 * crc that differs, and a trigger with no define, and disabling the latest define.
 */
package kd.isc.iscx.opplugin.runtime;

import static kd.isc.iscx.opplugin.runtime.TriggerExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.exception.KDBizException;

class DataFlowTriggerPluginTest {
    private final DynamicObject source = save("iscx_resource", "type", "source", "batch_mode", false);
    private final DynamicObject trigger = saveTrigger(source, saveEventModel());

    private void assertRefused(String message, DynamicObject... triggers) {
        // Passes only if enable throws a KDBizException, or a subclass, whose message contains the
        // given text.
        assertTrue(assertThrows(KDBizException.class, () -> enable(triggers)).getMessage().contains(message));
    }

    @Test
    void enableSavesNewDefineReusesUnchangedAndVersionsChanged() {
        enable(trigger);
        DynamicObject define = latestDefine(trigger);
        assertEquals(1, define.get("version"));
        assertEquals("1", define.get("enable"));
        assertEquals(define.get("crc"), trigger.get("crc"));
        enable(trigger);
        // With nothing changed, the same define object is still the latest, so no new define was
        // saved.
        assertSame(define, latestDefine(trigger));
        source.set("batch_mode", true);
        enable(trigger);
        assertEquals(2, latestDefine(trigger).get("version"));
        assertEquals(2, trigger.get("version"));
    }

    @Test
    void brokenTriggersAreRefusedAndStopTheOperation() {
        DynamicObject other = saveTrigger(source, saveEventModel());
        // The trigger's event model no longer matches the one its data flow references.
        other.set("event_model", saveEventModel());
        assertRefused("事件模型不一致", other);
        other = saveTrigger(source, saveEventModel());
        other.getDynamicObjectCollection("connectors").get(0).set("connector_ref", null);
        // The broken trigger comes first; the check below shows the valid trigger after it was
        // left without a crc.
        assertRefused("连接器未配置", other, trigger);
        assertNull(trigger.get("crc"));
    }

    @Test
    void unchangedTriggerNeedsItsDefineWithTheSameCrc() throws Exception {
        enable(trigger);
        // Only the define object is changed, not its table row, so the unchanged trigger's crc no
        // longer matches the latest define.
        latestDefine(trigger).set("crc", "other");
        assertRefused("CRC校验码与数据流定义不一致", trigger);
        // The rows are removed directly, so queryMaxDataFlowId finds none and gives 0.
        try (Connection cn = TX.getConnection("ISCB", true);
             PreparedStatement ps = cn.prepareStatement("DELETE FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = ?")) {
            ps.setObject(1, trigger.get("id"));
            ps.executeUpdate();
        }
        assertRefused("不存在数据流定义", trigger);
    }

    @Test
    void disableDisablesTheLatestDefine() {
        // Disabling a trigger that has no define yet is expected to pass without an error.
        DataFlowTriggerPluginUtil.disable(trigger.getLong("id"));
        enable(trigger);
        DataFlowTriggerPluginUtil.disable(trigger.getLong("id"));
        assertEquals("0", latestDefine(trigger).get("enable"));
    }
}
