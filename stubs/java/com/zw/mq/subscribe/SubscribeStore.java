// Stand-in for the maker's mq library: in-memory white list of web-socket sessions, by topic number
// and user: the sessions that messages of a topic may be pushed to.
package com.zw.mq.subscribe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SubscribeStore {

    /** topic number -> user id -> session ids */
    private final Map<Integer, Map<Long, Set<String>>> whites = new ConcurrentHashMap<>();

    public void addWhite(int topic, Long userId, String sessionId) {
        if (userId == null || sessionId == null) {
            return;
        }
        // compute() keeps adding and the removal of an emptied set (delWhite) atomic per user.
        whites.computeIfAbsent(topic, t -> new ConcurrentHashMap<>())
                .compute(userId, (u, sessions) -> {
                    Set<String> set = sessions == null ? ConcurrentHashMap.newKeySet() : sessions;
                    set.add(sessionId);
                    return set;
                });
    }

    public void delWhite(int topic, Long userId, String sessionId) {
        Map<Long, Set<String>> users = whites.get(topic);
        if (users == null || userId == null) {
            return;
        }
        users.computeIfPresent(userId, (u, sessions) -> {
            sessions.remove(sessionId);
            return sessions.isEmpty() ? null : sessions;
        });
    }

    /** Removes the session from the topic, whoever's it was. */
    public void delWhite(int topic, String sessionId) {
        Map<Long, Set<String>> users = whites.get(topic);
        if (users == null || sessionId == null) {
            return;
        }
        for (Long userId : users.keySet()) {
            delWhite(topic, userId, sessionId);
        }
    }

    /** A copy of the sessions of the user on the topic (empty when none). */
    public Set<String> white(int topic, Long userId) {
        Map<Long, Set<String>> users = whites.get(topic);
        Set<String> sessions = users == null || userId == null ? null : users.get(userId);
        return sessions == null ? Collections.emptySet() : new HashSet<>(sessions);
    }
}
