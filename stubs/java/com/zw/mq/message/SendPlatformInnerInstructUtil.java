// Stand-in for the maker's mq library: sends a command on the platform's inner command channel. That
// channel is not here, so it writes the command id, the identification and the body (as JSON) to the log.
package com.zw.mq.message;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendPlatformInnerInstructUtil {

    private static final Logger log = LoggerFactory.getLogger(SendPlatformInnerInstructUtil.class);

    /**
     * @param msgId            command id, e.g. 0xA004
     * @param body             the command's body
     * @param identificationId what the command is about (ids, comma separated)
     */
    public void sendCommand(int msgId, Object body, String identificationId) {
        log.info("platform command 0x{} identification [{}]: {}",
                String.format("%04X", msgId), identificationId, JSON.toJSONString(body));
    }
}
