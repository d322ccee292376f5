/*
 * Stand-in for the sibling module's publicity template parser. Each ${name} in the template, where
 * name is a field or one of its labels, becomes the parameter of that field; a field held by the
 * rows of a list parameter (persons, receivers) becomes their values joined by "、". An unknown
 * name is left as it is.
 */
package kd.sihc.soebs.business.domain.tempmanage.impl;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PublicityManageImpl {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

    public String parseMessage(String template, Map<String, Object> params, Map<String, String> labels, Object context) {
        Matcher matcher = VARIABLE.matcher(template == null ? "" : template);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            String field = labels.entrySet().stream().filter(label -> label.getValue().equals(name))
                    .map(Map.Entry::getKey).findFirst().orElse(name);
            String value = valueOf(field, params);
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }

    private String valueOf(String field, Map<String, Object> params) {
        if (params.get(field) != null) {
            return String.valueOf(params.get(field));
        }
        String joined = params.values().stream().filter(Collection.class::isInstance)
                .flatMap(rows -> ((Collection<?>) rows).stream()).filter(Map.class::isInstance)
                .map(row -> ((Map<?, ?>) row).get(field)).filter(Objects::nonNull).map(String::valueOf)
                .collect(Collectors.joining("、"));
        return joined.isEmpty() ? null : joined;
    }
}
