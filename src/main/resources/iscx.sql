CREATE TABLE IF NOT EXISTS t_iscx_data_flow_define (fid BIGINT PRIMARY KEY, fdata_flow_trigger BIGINT, fversion INT);
