// Stand-in for the maker's common library: validation group of adding. It extends Default, so the
// constraints without a group are checked too.
package com.zw.common.util;

import javax.validation.groups.Default;

public interface ValidGroupAdd extends Default {
}
