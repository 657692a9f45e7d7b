package kd.isc.iscx.platform.core.res.runtime;

import java.sql.Connection;
import java.sql.Types;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class DataFlowTrigger {
    /** The id of the trigger's latest data flow define, 0 when it has none. */
    public static long queryMaxDataFlowId(long dataFlowTriggerId) {
        String sql = "SELECT MAX(fid) FROM t_iscx_data_flow_define WHERE fdata_flow_trigger = ?";
        Connection cn = TX.getConnection("ISCB", true);
        try {
            return D.l(DbUtil.executeScalar(cn, sql, D.asList(dataFlowTriggerId), D.asList(Types.BIGINT)));
        } finally {
            DbUtil.close(cn);
        }
    }
}
