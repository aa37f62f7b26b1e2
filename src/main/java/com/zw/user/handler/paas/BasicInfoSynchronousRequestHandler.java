/*
 * Handles incoming F3 messages with id 0xC003 that ask for basic information to be synchronized.
 * For an organization-type request, it loads the organization by the given info id and sends inner
 * platform command 0xA004 carrying that organization's id and name, tagged with the requested id.
 * Requests with no type, no info id, any other type, or an organization that cannot be found are
 * dropped without a reply or a log entry.
 */
package com.zw.user.handler.paas;

import com.zw.mq.dto.commandparameter.F3MessageDesc;
import com.zw.mq.dto.f3.F3Message;
import com.zw.mq.handler.F3MessageHandler;
import com.zw.mq.message.SendPlatformInnerInstructUtil;
import com.zw.user.dto.AddOrUpdateOrganizationParamDto;
import com.zw.user.dto.organization.OrganizationDto;
import com.zw.user.dto.user.BasicInfoSynchronousRequestDTO;
import com.zw.user.service.OrganizationService;

import java.util.Collections;
import java.util.Objects;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 终端处理使用信息同步请求，将请求数据转发给终端
 */
@Component
@AllArgsConstructor
public class BasicInfoSynchronousRequestHandler implements F3MessageHandler<BasicInfoSynchronousRequestDTO> {

    private static final Logger log = LoggerFactory.getLogger(BasicInfoSynchronousRequestHandler.class);

    private final SendPlatformInnerInstructUtil sendPlatformInnerInstructUtil;
    private final OrganizationService organizationService;

    @Override
    public boolean supportsMessage(F3MessageDesc desc) {
        return desc.getMsgId() == 0xC003;
    }

    @Override
    public void handle(F3Message<BasicInfoSynchronousRequestDTO> message) {
        BasicInfoSynchronousRequestDTO data = message.getData();
        Integer type = data.getType();
        if (type == null) {
            return;
        }
        Long infoId = data.getInfoId();
        if (infoId == null) {
            return;
        }
        // Objects.equals compares the Integer values. Using == on two boxed Integers would compare
        // references and could miss equal types.
        if (Objects.equals(type, BasicInfoSynchronousRequestDTO.TYPE_SYNCHRONOUS_ORG)) {
            OrganizationDto organizationDto = organizationService.getOrganizationById(infoId);
            if (organizationDto == null) {
                return;
            }
            // The command payload is a one-element list, and the requested info id, as a string,
            // is passed as the third argument.
            sendPlatformInnerInstructUtil.sendCommand(
                    0xA004,
                    Collections.singletonList(new AddOrUpdateOrganizationParamDto(organizationDto.getId(), organizationDto.getName())),
                    String.valueOf(infoId));
        }
    }
}
