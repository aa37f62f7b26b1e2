// Stand-in for the maker's common library: URL patterns that need no token (setting ignore-clients.urls).
package com.zw.common.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ignore-clients")
public class IgnoreClientsProperty {

    private List<String> urls = new ArrayList<>();
}
