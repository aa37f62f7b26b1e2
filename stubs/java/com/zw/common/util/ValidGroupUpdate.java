// Stand-in for the maker's common library: validation group of updating. It extends Default, so the
// constraints without a group are checked too.
package com.zw.common.util;

import javax.validation.groups.Default;

public interface ValidGroupUpdate extends Default {
}
