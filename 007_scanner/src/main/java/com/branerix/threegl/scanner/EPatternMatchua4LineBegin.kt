/*
 * Enumerates every token pattern the scanner can recognize in its line-begin state. Each entry
 * pairs a numeric pattern id with an ECategory and, where the text is fixed, with the exact
 * matched text. Each entry implements IPatternMatch, so a caller can read its id, category, text
 * and status and then call SetNextScanState to switch the Scanner to the state stored in that
 * entry's mSuccessor. Successors are not passed to the constructor: the companion initializer
 * first sets every entry to EScanState.eInLine and then overrides selected keywords, commands,
 * white space, one unknown pattern and end-of-file. GetScanState and RestoreScanState both tie
 * every entry to EScanState.eLineBegin, while GetOrdinal exposes the enum position plus
 * cOrdinalOffset, which is not the pattern id.
 */
package com.branerix.threegl.scanner

	/**
	 * Entries are listed by ascending pattern id, but the ids have gaps (101 to 103 and 105 to 107
	 * are absent, for example), so id and ordinal agree only for the first 101 entries, ids 0
	 * through 100. Some words appear twice: once with a trailing colon under eKeywordWithColon and
	 * once bare under eKeyword, as with 6 'default:' and 135 'default'. These are separate entries
	 * with different ids and texts. The constructor parameters are plain parameters, not
	 * properties, and the init block copies them into private fields.
	 */
	enum class EPatternMatchua4LineBegin (aPatternId: Int,
	                                      aCategory: ECategory,
	                                      aMatchedText: String
	                                     ) : IPatternMatch {
		/** 0 = '__date__:' */                                              `eKeywordWithColon$__date__`(0,ECategory.eKeywordWithColon,"__date__:"),
		/** 1 = '__file__:' */                                              `eKeywordWithColon$__file__`(1,ECategory.eKeywordWithColon,"__file__:"),
		/** 2 = '__function__:' */                                          `eKeywordWithColon$__function__`(2,ECategory.eKeywordWithColon,"__function__:"),
		/** 3 = '__line__:' */                                              `eKeywordWithColon$__line__`(3,ECategory.eKeywordWithColon,"__line__:"),
		/** 4 = '__object__:' */                                            `eKeywordWithColon$__object__`(4,ECategory.eKeywordWithColon,"__object__:"),
		/** 5 = '__time__:' */                                              `eKeywordWithColon$__time__`(5,ECategory.eKeywordWithColon,"__time__:"),
		/** 6 = 'default:' */                                               `eKeywordWithColon$default`(6,ECategory.eKeywordWithColon,"default:"),
		/** 7 = 'empty:' */                                                 `eKeywordWithColon$empty`(7,ECategory.eKeywordWithColon,"empty:"),
		/** 8 = 'false:' */                                                 `eKeywordWithColon$false`(8,ECategory.eKeywordWithColon,"false:"),
		/** 9 = 'selectid:' */                                              `eKeywordWithColon$selectid`(9,ECategory.eKeywordWithColon,"selectid:"),
		/** 10 = 'true:' */                                                 `eKeywordWithColon$true`(10,ECategory.eKeywordWithColon,"true:"),
		/** 11 = 'abort.workflow:' */                                       `eSection$abort_workflow`(11,ECategory.eSection,"abort.workflow:"),
		/** 12 = 'after.choice:' */                                         `eSection$after_choice`(12,ECategory.eSection,"after.choice:"),
		/** 13 = 'after.delete:' */                                         `eSection$after_delete`(13,ECategory.eSection,"after.delete:"),
		/** 14 = 'after.display:' */                                        `eSection$after_display`(14,ECategory.eSection,"after.display:"),
		/** 15 = 'after.field:' */                                          `eSection$after_field`(15,ECategory.eSection,"after.field:"),
		/** 16 = 'after.form:' */                                           `eSection$after_form`(16,ECategory.eSection,"after.form:"),
		/** 17 = 'after.form.read:' */                                      `eSection$after_form_read`(17,ECategory.eSection,"after.form.read:"),
		/** 18 = 'after.group:' */                                          `eSection$after_group`(18,ECategory.eSection,"after.group:"),
		/** 19 = 'after.input:' */                                          `eSection$after_input`(19,ECategory.eSection,"after.input:"),
		/** 20 = 'after.layout:' */                                         `eSection$after_layout`(20,ECategory.eSection,"after.layout:"),
		/** 21 = 'after.program:' */                                        `eSection$after_program`(21,ECategory.eSection,"after.program:"),
		/** 22 = 'after.read:' */                                           `eSection$after_read`(22,ECategory.eSection,"after.read:"),
		/** 23 = 'after.receive.data:' */                                   `eSection$after_receive_data`(23,ECategory.eSection,"after.receive.data:"),
		/** 24 = 'after.restart:' */                                        `eSection$after_restart`(24,ECategory.eSection,"after.restart:"),
		/** 25 = 'after.rewrite:' */                                        `eSection$after_rewrite`(25,ECategory.eSection,"after.rewrite:"),
		/** 26 = 'after.skip.delete:' */                                    `eSection$after_skip_delete`(26,ECategory.eSection,"after.skip.delete:"),
		/** 27 = 'after.skip.rewrite:' */                                   `eSection$after_skip_rewrite`(27,ECategory.eSection,"after.skip.rewrite:"),
		/** 28 = 'after.skip.write:' */                                     `eSection$after_skip_write`(28,ECategory.eSection,"after.skip.write:"),
		/** 29 = 'after.suspend.workflow:' */                               `eSection$after_suspend_workflow`(29,ECategory.eSection,"after.suspend.workflow:"),
		/** 30 = 'after.update.db.commit:' */                               `eSection$after_update_db_commit`(30,ECategory.eSection,"after.update.db.commit:"),
		/** 31 = 'after.workflow:' */                                       `eSection$after_workflow`(31,ECategory.eSection,"after.workflow:"),
		/** 32 = 'after.write:' */                                          `eSection$after_write`(32,ECategory.eSection,"after.write:"),
		/** 33 = 'after.zoom:' */                                           `eSection$after_zoom`(33,ECategory.eSection,"after.zoom:"),
		/** 34 = 'before.checks:' */                                        `eSection$before_checks`(34,ECategory.eSection,"before.checks:"),
		/** 35 = 'before.choice:' */                                        `eSection$before_choice`(35,ECategory.eSection,"before.choice:"),
		/** 36 = 'before.delete:' */                                        `eSection$before_delete`(36,ECategory.eSection,"before.delete:"),
		/** 37 = 'before.display:' */                                       `eSection$before_display`(37,ECategory.eSection,"before.display:"),
		/** 38 = 'before.display.object:' */                                `eSection$before_display_object`(38,ECategory.eSection,"before.display.object:"),
		/** 39 = 'before.field:' */                                         `eSection$before_field`(39,ECategory.eSection,"before.field:"),
		/** 40 = 'before.form:' */                                          `eSection$before_form`(40,ECategory.eSection,"before.form:"),
		/** 41 = 'before.group:' */                                         `eSection$before_group`(41,ECategory.eSection,"before.group:"),
		/** 42 = 'before.input:' */                                         `eSection$before_input`(42,ECategory.eSection,"before.input:"),
		/** 43 = 'before.layout:' */                                        `eSection$before_layout`(43,ECategory.eSection,"before.layout:"),
		/** 44 = 'before.new.object:' */                                    `eSection$before_new_object`(44,ECategory.eSection,"before.new.object:"),
		/** 45 = 'before.print:' */                                         `eSection$before_print`(45,ECategory.eSection,"before.print:"),
		/** 46 = 'before.program:' */                                       `eSection$before_program`(46,ECategory.eSection,"before.program:"),
		/** 47 = 'before.read:' */                                          `eSection$before_read`(47,ECategory.eSection,"before.read:"),
		/** 48 = 'before.restart:' */                                       `eSection$before_restart`(48,ECategory.eSection,"before.restart:"),
		/** 49 = 'before.rewrite:' */                                       `eSection$before_rewrite`(49,ECategory.eSection,"before.rewrite:"),
		/** 50 = 'before.select:' */                                        `eSection$before_select`(50,ECategory.eSection,"before.select:"),
		/** 51 = 'before.suspend.workflow:' */                              `eSection$before_suspend_workflow`(51,ECategory.eSection,"before.suspend.workflow:"),
		/** 52 = 'before.workflow:' */                                      `eSection$before_workflow`(52,ECategory.eSection,"before.workflow:"),
		/** 53 = 'before.write:' */                                         `eSection$before_write`(53,ECategory.eSection,"before.write:"),
		/** 54 = 'before.zoom:' */                                          `eSection$before_zoom`(54,ECategory.eSection,"before.zoom:"),
		/** 55 = 'check.input:' */                                          `eSection$check_input`(55,ECategory.eSection,"check.input:"),
		/** 56 = 'declaration:' */                                          `eSection$declaration`(56,ECategory.eSection,"declaration:"),
		/** 57 = 'domain.error:' */                                         `eSection$domain_error`(57,ECategory.eSection,"domain.error:"),
		/** 58 = 'field.all:' */                                            `eSection$field_all`(58,ECategory.eSection,"field.all:"),
		/** 59 = 'field.other:' */                                          `eSection$field_other`(59,ECategory.eSection,"field.other:"),
		/** 60 = 'form.all:' */                                             `eSection$form_all`(60,ECategory.eSection,"form.all:"),
		/** 61 = 'form.other:' */                                           `eSection$form_other`(61,ECategory.eSection,"form.other:"),
		/** 62 = 'functions:' */                                            `eSection$functions`(62,ECategory.eSection,"functions:"),
		/** 63 = 'group.all:' */                                            `eSection$group_all`(63,ECategory.eSection,"group.all:"),
		/** 64 = 'group.other:' */                                          `eSection$group_other`(64,ECategory.eSection,"group.other:"),
		/** 65 = 'init.field:' */                                           `eSection$init_field`(65,ECategory.eSection,"init.field:"),
		/** 66 = 'init.form:' */                                            `eSection$init_form`(66,ECategory.eSection,"init.form:"),
		/** 67 = 'init.group:' */                                           `eSection$init_group`(67,ECategory.eSection,"init.group:"),
		/** 68 = 'main.table.io:' */                                        `eSection$main_table_io`(68,ECategory.eSection,"main.table.io:"),
		/** 69 = 'on.choice:' */                                            `eSection$on_choice`(69,ECategory.eSection,"on.choice:"),
		/** 70 = 'on.display.total.line:' */                                `eSection$on_display_total_line`(70,ECategory.eSection,"on.display.total.line:"),
		/** 71 = 'on.entry:' */                                             `eSection$on_entry`(71,ECategory.eSection,"on.entry:"),
		/** 72 = 'on.error:' */                                             `eSection$on_error`(72,ECategory.eSection,"on.error:"),
		/** 73 = 'on.exit:' */                                              `eSection$on_exit`(73,ECategory.eSection,"on.exit:"),
		/** 74 = 'on.input:' */                                             `eSection$on_input`(74,ECategory.eSection,"on.input:"),
		/** 75 = 'read.view:' */                                            `eSection$read_view`(75,ECategory.eSection,"read.view:"),
		/** 76 = 'ref.display:' */                                          `eSection$ref_display`(76,ECategory.eSection,"ref.display:"),
		/** 77 = 'ref.input:' */                                            `eSection$ref_input`(77,ECategory.eSection,"ref.input:"),
		/** 78 = 'selection.filter:' */                                     `eSection$selection_filter`(78,ECategory.eSection,"selection.filter:"),
		/** 79 = 'when.field.changes:' */                                   `eSection$when_field_changes`(79,ECategory.eSection,"when.field.changes:"),
		/** 80 = 'zoom.from.all:' */                                        `eSection$zoom_from_all`(80,ECategory.eSection,"zoom.from.all:"),
		/** 81 = 'zoom.from.other:' */                                      `eSection$zoom_from_other`(81,ECategory.eSection,"zoom.from.other:"),
		/** 82 = eLabel$after_ */                                           `eLabel$after_`(82,ECategory.eLabel),
		/** 83 = eLabel$before_ */                                          `eLabel$before_`(83,ECategory.eLabel),
		/** 84 = eLabel$choice_ */                                          `eLabel$choice_`(84,ECategory.eLabel),
		/** 85 = eLabel$detail_ */                                          `eLabel$detail_`(85,ECategory.eLabel),
		/** 86 = eLabel$field_ */                                           `eLabel$field_`(86,ECategory.eLabel),
		/** 87 = eLabel$footer_ */                                          `eLabel$footer_`(87,ECategory.eLabel),
		/** 88 = eLabel$form_ */                                            `eLabel$form_`(88,ECategory.eLabel),
		/** 89 = eLabel$group_ */                                           `eLabel$group_`(89,ECategory.eLabel),
		/** 90 = eLabel$header_ */                                          `eLabel$header_`(90,ECategory.eLabel),
		/** 91 = eLabel$zoom_from_ */                                       `eLabel$zoom_from_`(91,ECategory.eLabel),
		/** 92 = '__date__' */                                              `eKeyword$__date__`(92,ECategory.eKeyword,"__date__"),
		/** 93 = '__disable_yacc_debug' */                                  `eKeyword$__disable_yacc_debug`(93,ECategory.eKeyword,"__disable_yacc_debug"),
		/** 94 = '__enable_yacc_debug' */                                   `eKeyword$__enable_yacc_debug`(94,ECategory.eKeyword,"__enable_yacc_debug"),
		/** 95 = '__extended_symbol' */                                     `eKeyword$__extended_symbol`(95,ECategory.eKeyword,"__extended_symbol"),
		/** 96 = '__file__' */                                              `eKeyword$__file__`(96,ECategory.eKeyword,"__file__"),
		/** 97 = '__function__' */                                          `eKeyword$__function__`(97,ECategory.eKeyword,"__function__"),
		/** 98 = '__line__' */                                              `eKeyword$__line__`(98,ECategory.eKeyword,"__line__"),
		/** 99 = '__object__' */                                            `eKeyword$__object__`(99,ECategory.eKeyword,"__object__"),
		/** 100 = '__time__' */                                             `eKeyword$__time__`(100,ECategory.eKeyword,"__time__"),
		/** 104 = 'and' */                                                  `eKeyword$and`(104,ECategory.eKeyword,"and"),
		/** 108 = 'at' */                                                   `eKeyword$at`(108,ECategory.eKeyword,"at"),
		/** 110 = 'base' */                                                 `eKeyword$base`(110,ECategory.eKeyword,"base"),
		/** 111 = 'based' */                                                `eKeyword$based`(111,ECategory.eKeyword,"based"),
		/** 113 = 'bindinput' */                                            `eKeyword$bindinput`(113,ECategory.eKeyword,"bindinput"),
		/** 114 = 'boolean' */                                              `eKeyword$boolean`(114,ECategory.eKeyword,"boolean"),
		/** 116 = 'break' */                                                `eKeyword$break`(116,ECategory.eKeyword,"break"),
		/** 117 = 'bset' */                                                 `eKeyword$bset`(117,ECategory.eKeyword,"bset"),
		/** 118 = 'btol' */                                                 `eKeyword$btol`(118,ECategory.eKeyword,"btol"),
		/** 121 = 'case' */                                                 `eKeyword$case`(121,ECategory.eKeyword,"case"),
		/** 125 = 'common' */                                               `eKeyword$common`(125,ECategory.eKeyword,"common"),
		/** 126 = 'const' */                                                `eKeyword$const`(126,ECategory.eKeyword,"const"),
		/** 127 = 'continue' */                                             `eKeyword$continue`(127,ECategory.eKeyword,"continue"),
		/** 135 = 'default' */                                              `eKeyword$default`(135,ECategory.eKeyword,"default"),
		/** 136 = 'delete' */                                               `eKeyword$delete`(136,ECategory.eKeyword,"delete"),
		/** 137 = 'deleteempty' */                                          `eKeyword$deleteempty`(137,ECategory.eKeyword,"deleteempty"),
		/** 138 = 'deleteerror' */                                          `eKeyword$deleteerror`(138,ECategory.eKeyword,"deleteerror"),
		/** 140 = 'dim' */                                                  `eKeyword$dim`(140,ECategory.eKeyword,"dim"),
		/** 142 = 'dllusage' */                                             `eKeyword$dllusage`(142,ECategory.eKeyword,"dllusage"),
		/** 143 = 'domain' */                                               `eKeyword$domain`(143,ECategory.eKeyword,"domain"),
		/** 144 = 'domainof' */                                             `eKeyword$domainof`(144,ECategory.eKeyword,"domainof"),
		/** 145 = 'double' */                                               `eKeyword$double`(145,ECategory.eKeyword,"double"),
		/** 146 = 'else' */                                                 `eKeyword$else`(146,ECategory.eKeyword,"else"),
		/** 147 = 'empty' */                                                `eKeyword$empty`(147,ECategory.eKeyword,"empty"),
		/** 148 = 'end' */                                                  `eKeyword$end`(148,ECategory.eKeyword,"end"),
		/** 149 = 'endcase' */                                              `eKeyword$endcase`(149,ECategory.eKeyword,"endcase"),
		/** 150 = 'enddelete' */                                            `eKeyword$enddelete`(150,ECategory.eKeyword,"enddelete"),
		/** 151 = 'enddllusage' */                                          `eKeyword$enddllusage`(151,ECategory.eKeyword,"enddllusage"),
		/** 152 = 'endfor' */                                               `eKeyword$endfor`(152,ECategory.eKeyword,"endfor"),
		/** 153 = 'endfunctionusage' */                                     `eKeyword$endfunctionusage`(153,ECategory.eKeyword,"endfunctionusage"),
		/** 154 = 'endif' */                                                `eKeyword$endif`(154,ECategory.eKeyword,"endif"),
		/** 155 = 'endselect' */                                            `eKeyword$endselect`(155,ECategory.eKeyword,"endselect"),
		/** 156 = 'endupdate' */                                            `eKeyword$endupdate`(156,ECategory.eKeyword,"endupdate"),
		/** 157 = 'endwhile' */                                             `eKeyword$endwhile`(157,ECategory.eKeyword,"endwhile"),
		/** 159 = 'eq' */                                                   `eKeyword$eq`(159,ECategory.eKeyword,"eq"),
		/** 161 = 'etol' */                                                 `eKeyword$etol`(161,ECategory.eKeyword,"etol"),
		/** 163 = 'extern' */                                               `eKeyword$extern`(163,ECategory.eKeyword,"extern"),
		/** 164 = 'false' */                                                `eKeyword$false`(164,ECategory.eKeyword,"false"),
		/** 167 = 'fixed' */                                                `eKeyword$fixed`(167,ECategory.eKeyword,"fixed"),
		/** 168 = 'for' */                                                  `eKeyword$for`(168,ECategory.eKeyword,"for"),
		/** 171 = 'function' */                                             `eKeyword$function`(171,ECategory.eKeyword,"function"),
		/** 172 = 'functionusage' */                                        `eKeyword$functionusage`(172,ECategory.eKeyword,"functionusage"),
		/** 173 = 'ge' */                                                   `eKeyword$ge`(173,ECategory.eKeyword,"ge"),
		/** 174 = 'global' */                                               `eKeyword$global`(174,ECategory.eKeyword,"global"),
		/** 175 = 'goto' */                                                 `eKeyword$goto`(175,ECategory.eKeyword,"goto"),
		/** 177 = 'gt' */                                                   `eKeyword$gt`(177,ECategory.eKeyword,"gt"),
		/** 181 = 'if' */                                                   `eKeyword$if`(181,ECategory.eKeyword,"if"),
		/** 182 = 'in' */                                                   `eKeyword$in`(182,ECategory.eKeyword,"in"),
		/** 185 = 'input' */                                                `eKeyword$input`(185,ECategory.eKeyword,"input"),
		/** 191 = 'le' */                                                   `eKeyword$le`(191,ECategory.eKeyword,"le"),
		/** 195 = 'long' */                                                 `eKeyword$long`(195,ECategory.eKeyword,"long"),
		/** 196 = 'lt' */                                                   `eKeyword$lt`(196,ECategory.eKeyword,"lt"),
		/** 197 = 'ltob' */                                                 `eKeyword$ltob`(197,ECategory.eKeyword,"ltob"),
		/** 198 = 'ltoe' */                                                 `eKeyword$ltoe`(198,ECategory.eKeyword,"ltoe"),
		/** 200 = 'mb' */                                                   `eKeyword$mb`(200,ECategory.eKeyword,"mb"),
		/** 202 = 'multibyte' */                                            `eKeyword$multibyte`(202,ECategory.eKeyword,"multibyte"),
		/** 203 = 'ne' */                                                   `eKeyword$ne`(203,ECategory.eKeyword,"ne"),
		/** 205 = 'not' */                                                  `eKeyword$not`(205,ECategory.eKeyword,"not"),
		/** 207 = 'on' */                                                   `eKeyword$on`(207,ECategory.eKeyword,"on"),
		/** 208 = 'or' */                                                   `eKeyword$or`(208,ECategory.eKeyword,"or"),
		/** 214 = 'print' */                                                `eKeyword$print`(214,ECategory.eKeyword,"print"),
		/** 215 = 'prompt' */                                               `eKeyword$prompt`(215,ECategory.eKeyword,"prompt"),
		/** 218 = 'ref' */                                                  `eKeyword$ref`(218,ECategory.eKeyword,"ref"),
		/** 219 = 'reference' */                                            `eKeyword$reference`(219,ECategory.eKeyword,"reference"),
		/** 221 = 'repeat' */                                               `eKeyword$repeat`(221,ECategory.eKeyword,"repeat"),
		/** 223 = 'return' */                                               `eKeyword$return`(223,ECategory.eKeyword,"return"),
		/** 227 = 'select' */                                               `eKeyword$select`(227,ECategory.eKeyword,"select"),
		/** 228 = 'selectbind' */                                           `eKeyword$selectbind`(228,ECategory.eKeyword,"selectbind"),
		/** 229 = 'selectdo' */                                             `eKeyword$selectdo`(229,ECategory.eKeyword,"selectdo"),
		/** 230 = 'selectempty' */                                          `eKeyword$selectempty`(230,ECategory.eKeyword,"selectempty"),
		/** 231 = 'selecteos' */                                            `eKeyword$selecteos`(231,ECategory.eKeyword,"selecteos"),
		/** 232 = 'selecterror' */                                          `eKeyword$selecterror`(232,ECategory.eKeyword,"selecterror"),
		/** 233 = 'selectid' */                                             `eKeyword$selectid`(233,ECategory.eKeyword,"selectid"),
		/** 238 = 'static' */                                               `eKeyword$static`(238,ECategory.eKeyword,"static"),
		/** 239 = 'step' */                                                 `eKeyword$step`(239,ECategory.eKeyword,"step"),
		/** 240 = 'stop' */                                                 `eKeyword$stop`(240,ECategory.eKeyword,"stop"),
		/** 241 = 'string' */                                               `eKeyword$string`(241,ECategory.eKeyword,"string"),
		/** 245 = 'table' */                                                `eKeyword$table`(245,ECategory.eKeyword,"table"),
		/** 247 = 'then' */                                                 `eKeyword$then`(247,ECategory.eKeyword,"then"),
		/** 249 = 'to' */                                                   `eKeyword$to`(249,ECategory.eKeyword,"to"),
		/** 252 = 'true' */                                                 `eKeyword$true`(252,ECategory.eKeyword,"true"),
		/** 255 = 'until' */                                                `eKeyword$until`(255,ECategory.eKeyword,"until"),
		/** 256 = 'update' */                                               `eKeyword$update`(256,ECategory.eKeyword,"update"),
		/** 257 = 'updateempty' */                                          `eKeyword$updateempty`(257,ECategory.eKeyword,"updateempty"),
		/** 258 = 'updateerror' */                                          `eKeyword$updateerror`(258,ECategory.eKeyword,"updateerror"),
		/** 260 = 'void' */                                                 `eKeyword$void`(260,ECategory.eKeyword,"void"),
		/** 263 = 'wherebind' */                                            `eKeyword$wherebind`(263,ECategory.eKeyword,"wherebind"),
		/** 264 = 'whereused' */                                            `eKeyword$whereused`(264,ECategory.eKeyword,"whereused"),
		/** 265 = 'while' */                                                `eKeyword$while`(265,ECategory.eKeyword,"while"),
		/** 267 = '@trusted' */                                             `eAnnotation$trusted`(267,ECategory.eAnnotation,"@trusted"),
		/** 268 = '#context_off' */                                         `eCommand$context_off`(268,ECategory.eCommand,"#context_off"),
		/** 269 = '#context_on' */                                          `eCommand$context_on`(269,ECategory.eCommand,"#context_on"),
		/** 270 = '#define' */                                              `eCommand$define`(270,ECategory.eCommand,"#define"),
		/** 271 = '#elif' */                                                `eCommand$elif`(271,ECategory.eCommand,"#elif"),
		/** 272 = '#else' */                                                `eCommand$else`(272,ECategory.eCommand,"#else"),
		/** 273 = '#endif' */                                               `eCommand$endif`(273,ECategory.eCommand,"#endif"),
		/** 274 = '#ident' */                                               `eCommand$ident`(274,ECategory.eCommand,"#ident"),
		/** 275 = '#if' */                                                  `eCommand$if`(275,ECategory.eCommand,"#if"),
		/** 276 = '#ifdef' */                                               `eCommand$ifdef`(276,ECategory.eCommand,"#ifdef"),
		/** 277 = '#ifndef' */                                              `eCommand$ifndef`(277,ECategory.eCommand,"#ifndef"),
		/** 278 = '#include' */                                             `eCommand$include`(278,ECategory.eCommand,"#include"),
		/** 279 = '#pragma' */                                              `eCommand$pragma`(279,ECategory.eCommand,"#pragma"),
		/** 280 = '#undef' */                                               `eCommand$undef`(280,ECategory.eCommand,"#undef"),
		/** 281 = eCommand$line */                                          `eCommand$line`(281,ECategory.eCommand),
		/** 317 = '\u0026' */                                               `eToken$Ampersand`(317,ECategory.eToken,"&"),
		/** 318 = '\u002a' */                                               `eToken$Asterisk`(318,ECategory.eToken,"*"),
		/** 319 = '\u003e\u003d' */                                         `eToken$AtLeast`(319,ECategory.eToken,">="),
		/** 320 = '\u003c\u003d' */                                         `eToken$AtMost`(320,ECategory.eToken,"<="),
		/** 321 = '\u005c' */                                               `eToken$Backslash`(321,ECategory.eToken,"\\"),
		/** 322 = '\u003a' */                                               `eToken$Colon`(322,ECategory.eToken,":"),
		/** 327 = '\u002c' */                                               `eToken$Comma`(327,ECategory.eToken,","),
		/** 328 = '\u003c\u003e' */                                         `eToken$Different`(328,ECategory.eToken,"<>"),
		/** 330 = '\u002e\u002e\u002e' */                                   `eToken$Ellipsis`(330,ECategory.eToken,"..."),
		/** 331 = '\u003d' */                                               `eToken$Equal`(331,ECategory.eToken,"="),
		/** 332 = '\u003e' */                                               `eToken$Greater`(332,ECategory.eToken,">"),
		/** 334 = '\u007b' */                                               `eToken$LeftCurlyBracket`(334,ECategory.eToken,"{"),
		/** 335 = '\u0028' */                                               `eToken$LeftParenthesis`(335,ECategory.eToken,"("),
		/** 336 = '\u005b' */                                               `eToken$LeftSquareBracket`(336,ECategory.eToken,"["),
		/** 337 = '\u003c' */                                               `eToken$Less`(337,ECategory.eToken,"<"),
		/** 338 = '\u002d' */                                               `eToken$Minus`(338,ECategory.eToken,"-"),
		/** 341 = '\u002b' */                                               `eToken$Plus`(341,ECategory.eToken,"+"),
		/** 342 = '\u003f' */                                               `eToken$QuestionMark`(342,ECategory.eToken,"?"),
		/** 343 = '\u007d' */                                               `eToken$RightCurlyBracket`(343,ECategory.eToken,"}"),
		/** 344 = '\u0029' */                                               `eToken$RightParenthesis`(344,ECategory.eToken,")"),
		/** 345 = '\u005d' */                                               `eToken$RightSquareBracket`(345,ECategory.eToken,"]"),
		/** 346 = '\u003b' */                                               `eToken$Semicolon`(346,ECategory.eToken,";"),
		/** 347 = '\u002f' */                                               `eToken$Slash`(347,ECategory.eToken,"/"),
		/** 352 = eLiteral$DecimalInteger */                                `eLiteral$DecimalInteger`(352,ECategory.eLiteral),
		/** 355 = eLiteral$HexadecimalInteger */                            `eLiteral$HexadecimalInteger`(355,ECategory.eLiteral),
		/** 359 = eLiteral$Real */                                          `eLiteral$Real`(359,ECategory.eLiteral),
		/** 362 = eLiteral$String */                                        `eLiteral$String`(362,ECategory.eLiteral),
		/** 368 = eIdentifier$Identifier */                                 `eIdentifier$Identifier`(368,ECategory.eIdentifier),
		/** 369 = eIdentifier$Label */                                      `eIdentifier$Label`(369,ECategory.eIdentifier),
		/** 379 = eWhiteSpace$WhiteSpace */                                 `eWhiteSpace$WhiteSpace`(379,ECategory.eWhiteSpace),
		/** 380 = eWhiteSpace$WhiteSpaceWithNewLines */                     `eWhiteSpace$WhiteSpaceWithNewLines`(380,ECategory.eWhiteSpace),
		/** 383 = eComment$EndOfLineComment */                              `eComment$EndOfLineComment`(383,ECategory.eComment),
		/** 384 = eUnknown$IncompleteEllipsis */                            `eUnknown$IncompleteEllipsis`(384,ECategory.eUnknown,".."),
		/** 385 = eUnknown$IncompleteHexadecimalInteger */                  `eUnknown$IncompleteHexadecimalInteger`(385,ECategory.eUnknown),
		/** 394 = eUnknown$IncompleteReal */                                `eUnknown$IncompleteReal`(394,ECategory.eUnknown),
		/** 397 = eUnknown$IncompleteString */                              `eUnknown$IncompleteString`(397,ECategory.eUnknown),
		/** 398 = eUnknown$IncompleteStringWithNewLine */                   `eUnknown$IncompleteStringWithNewLine`(398,ECategory.eUnknown),
		/** 401 = eUnknown$UnknownAnnotation */                             `eUnknown$UnknownAnnotation`(401,ECategory.eUnknown),
		/** 406 = eUnknown$UnknownCharacter */                              `eUnknown$UnknownCharacter`(406,ECategory.eUnknown),
		/** 407 = ePop$EndOfFile */                                         `ePop$EndOfFile`(407,ECategory.ePop);

		/**
		 * Secondary constructor for entries whose matched text is not one fixed string: labels,
		 * literals, identifiers, white space, the end-of-line comment, most unknown patterns, the
		 * #line command and end-of-file. It delegates to the primary constructor with an empty
		 * string, so GetMatchedText returns an empty string for all of them.
		 * `eUnknown$IncompleteEllipsis` is the one eUnknown entry that passes fixed text, "..",
		 * through the primary constructor instead.
		 */
		constructor(aPatternId: Int,
		            aCategory: ECategory
		           ) : this(
			aPatternId,
			aCategory,
			""
		)

		/*
		** Variables
		*/
		private var mPatternId: Int
		/**
		 * Category of the entry, fixed at construction. For example, every 'before.*' and
		 * 'after.*' entry holds ECategory.eSection, while the bare words hold ECategory.eKeyword.
		 * Nothing in this enum reassigns it after the init block.
		 */
		private var mCategory: ECategory
		/**
		 * Literal text of the pattern as passed to the constructor. It includes the trailing colon
		 * for section and keyword-with-colon entries and the leading '#' or '@' for command and
		 * annotation entries. Entries built through the secondary constructor hold an empty string
		 * here.
		 */
		private var mMatchedText: String
		/**
		 * State the scanner moves to after this pattern matches. It is lateinit because the
		 * companion initializer assigns each value, not the constructor, and reading it before
		 * that assignment throws UninitializedPropertyAccessException. It is mutable state on a
		 * shared enum constant, so any later assignment affects every use of that entry.
		 */
		protected lateinit var mSuccessor: EScanState

		/*
		** Constructor
		*/
		init {
			// Kotlin runs this block as part of the primary constructor, so it also runs for
			// entries built through the secondary constructor, which first delegates here with the
			// empty text.
			mPatternId = aPatternId
			// The category groups entries; for example, all 23 punctuation entries from '&' to '/'
			// share ECategory.eToken.
			mCategory = aCategory
			// Stored as given. For `eToken$Backslash` the Kotlin literal "\\" yields a single
			// backslash character, and `eToken$Ellipsis` holds three dots while
			// `eUnknown$IncompleteEllipsis` holds two.
			mMatchedText = aMatchedText
		}

		/*
		** Business methods
		*/

		override fun GetPatternId (
		                          ): Int
		{
			//*---------------------------------------------------------------------------*
			//* GetPatternId                                                              *
			//*---------------------------------------------------------------------------*

			return mPatternId
		}

		/**
		 * Returns the category fixed at construction, so all 71 eSection entries, ids 11 through
		 * 81, can be handled alike without checking individual pattern ids.
		 */
		override fun GetCategory (
		                         ): ECategory
		{
			//*---------------------------------------------------------------------------*
			//* GetCategory                                                               *
			//*---------------------------------------------------------------------------*

			return mCategory
		}

		/**
		 * Every entry reports IPatternMatch.EStatus.eOK, including eUnknown entries such as
		 * IncompleteString and UnknownCharacter. Within this enum, therefore, the status does not
		 * separate complete from incomplete matches; only the ECategory.eUnknown category does.
		 */
		override fun GetStatus (
		                       ): IPatternMatch.EStatus
		{
			//*---------------------------------------------------------------------------*
			//* GetStatus                                                                 *
			//*---------------------------------------------------------------------------*

			return IPatternMatch.EStatus.eOK
		}

		/**
		 * Returns the fixed text stored at construction, not the characters actually read from the
		 * input. For entries with variable content, such as eIdentifier$Identifier or
		 * eLiteral$String, this is the empty string supplied by the secondary constructor.
		 */
		override fun GetMatchedText (
		                            ): String
		{
			//*---------------------------------------------------------------------------*
			//* GetMatchedText                                                            *
			//*---------------------------------------------------------------------------*

			return mMatchedText
		}

		/**
		 * Every entry reports EScanState.eLineBegin here, whatever its successor. For example,
		 * `eKeyword$select` reports eLineBegin here although its mSuccessor is e_sql.
		 */
		override fun GetScanState (
		                          ): EScanState
		{
			//*---------------------------------------------------------------------------*
			//* GetScanState                                                              *
			//*---------------------------------------------------------------------------*

			/*
			** Returns the scan state:
			*/
			return EScanState.eLineBegin
		}

		/**
		 * Moves the given Scanner to the successor set by the companion initializer. For example,
		 * `eKeyword$if` leads to eInLine, `eKeyword$select` to e_sql, `eCommand$include` to
		 * e_include, and `eWhiteSpace$WhiteSpace` back to eLineBegin, so leading blanks keep the
		 * scanner in line-begin mode for the next token. It reads the lateinit mSuccessor, which
		 * must already have been assigned.
		 */
		override fun SetNextScanState (
		                              aScanner: Scanner
		                             )
		{
			//*---------------------------------------------------------------------------*
			//* SetNextScanState                                                          *
			//*---------------------------------------------------------------------------*

			/*
			** Switch to the successor state of this pattern:
			*/
			aScanner.SetState(mSuccessor)
		}

		/**
		 * Adds cOrdinalOffset to the Kotlin ordinal; with the offset at 0, the result is the
		 * zero-based position in the entry list. Because pattern ids have gaps, this differs from
		 * GetPatternId after id 100. `eKeyword$and` is the 102nd entry, so GetOrdinal gives 101
		 * while GetPatternId gives 104. The last entry, `ePop$EndOfFile`, gives 244 against
		 * pattern id 407.
		 */
		override fun GetOrdinal (
		                        ): Int =
			//*-----------------------------------------------------------------------------*
			//* GetOrdinal                                                                  *
			//*-----------------------------------------------------------------------------*

			/*
			** Return the enumeration id:
			*/
				EPatternMatchua4LineBegin.cOrdinalOffset + ordinal

		/**
		 * Returns false for every entry, whatever its category, so all entries, including the
		 * commands and keywords that change the scan state through their successor, report
		 * themselves as non-pushing.
		 */
		override fun IsPushing (
		                       ): Boolean =
			//*-----------------------------------------------------------------------------*
			//* IsPushing                                                                   *
			//*-----------------------------------------------------------------------------*

			/*
			** This instance is not a scanner state-change token instance:
			*/
				false

		/**
		 * The body is empty, so an index change leaves the entry untouched; the entries are shared
		 * constants and store no position.
		 */
		override fun NotifyIndexChange (
		                               ) {
			//*-----------------------------------------------------------------------------*
			//* NotifyIndexChange                                                           *
			//*-----------------------------------------------------------------------------*

			/*
			** Notify that the index in the token stream has changed:
			*/
		}

		/**
		 * Also empty: an entry keeps no parent reference, so a parent change alters nothing in it.
		 */
		override fun NotifyParentChange (
		                                ) {
			//*-----------------------------------------------------------------------------*
			//* NotifyParentChange                                                          *
			//*-----------------------------------------------------------------------------*

			/*
			** Notify that the parent has changed:
			*/
		}

		/**
		 * Returns false for every entry of this enum, regardless of pattern id or category.
		 */
		override fun NeedsExtraState (
		                             ): Boolean {
			//*-----------------------------------------------------------------------------*
			//* NeedsExtraState                                                             *
			//*-----------------------------------------------------------------------------*

			/*
			** Return <true> if an extra state needs to be pushed on the scan state stack:
			*/
			return false
		}

		/**
		 * Does no work of its own. It hands this entry and the scanner to the eLineBegin value of
		 * EJFlexState and returns that result, which may be null, unchanged. All entries share
		 * that one handler.
		 */
		override fun AddExtraState (
		                           aScanner: Scanner
		                          ): IPatternMatch? {
			//*-----------------------------------------------------------------------------*
			//* AddExtraState                                                               *
			//*-----------------------------------------------------------------------------*

			/*
			** Create an extra state for this pattern match:
			*/
			return EJFlexState.eLineBegin.AddExtraState(this,aScanner)
		}

		/**
		 * Unlike SetNextScanState, this ignores mSuccessor and always sets EScanState.eLineBegin,
		 * the same state GetScanState reports. For `eCommand$include`, SetNextScanState would
		 * select e_include, but restoring puts the scanner back at eLineBegin.
		 */
		override fun RestoreScanState (
		                              aScanner: Scanner
		                             )
		{
			//*---------------------------------------------------------------------------*
			//* RestoreScanState                                                          *
			//*---------------------------------------------------------------------------*

			/*
			** Return to the line-begin scan state:
			*/
			aScanner.SetState(EScanState.eLineBegin)
		}

		/**
		 * Equality here is identity. Each enum entry is a single instance, so the result is true
		 * only when the argument is this very entry. It is false for null, for any other entry and
		 * for any other IPatternMatch object, even one with the same pattern id and text.
		 */
		override fun CompareEqual (
		                          aPatternMatch: IPatternMatch?
		                         ): Boolean
		{
			//*---------------------------------------------------------------------------*
			//* CompareEqual                                                              *
			//*---------------------------------------------------------------------------*

			if (aPatternMatch === this)
				{
					// Same reference, which for an enum means the same entry.
					return true
				}

			// Reached for null, for a different entry of this enum, and for objects of any other
			// IPatternMatch type.
			return false
		}

		/**
		 * Holds the class-level constants and the initializer that assigns each entry's successor.
		 * cOrdinalOffset is 0, so GetOrdinal equals the ordinal. cCardinality is 245, which equals
		 * the entries declared above: 11 keyword-with-colon, 71 section, 10 label, 98 keyword, 1
		 * annotation, 14 command, 23 token, 4 literal, 2 identifier, 2 white-space, 1 comment, 7
		 * unknown and 1 end-of-file. Nothing recomputes the count, so adding or removing an entry
		 * means updating it by hand.
		 */
		companion object  {

			/*
			** Class level public constants
			*/

			/** Offset added to the ordinal of this enum */
			@JvmField val cOrdinalOffset: Int = 0

			/** Number of elements in this enum */
			@JvmField val cCardinality: Int = 245

			/*
			** Class constructor
			*/
			init {

				/*
				** Default next-state for all patterns:
				*/
				for (tPatternMatch in values ())
				{
					// Gives every entry the default successor eInLine. This loop must run before
					// the specific assignments below; running it after them would reset those
					// overrides to eInLine. Entries not named below keep eInLine: most keywords,
					// all tokens, literals, identifiers, labels and sections, the comment and most
					// unknown patterns.
					tPatternMatch.mSuccessor = EScanState.eInLine
				}

				/*
				** Set the pattern token next-state for keywords:
				*/
				`eKeyword$delete`.mSuccessor = EScanState.e_sql
				// A 'dllusage' keyword at line begin leads to a dedicated state instead of the
				// in-line default. The closing word 'enddllusage' is not overridden and keeps
				// eInLine.
				`eKeyword$dllusage`.mSuccessor = EScanState.eLineBeginDllUsage
				// 'functionusage' likewise gets its own line-begin state, while 'endfunctionusage'
				// keeps the eInLine default.
				`eKeyword$functionusage`.mSuccessor = EScanState.eLineBeginFunctionUsage
				// 'select', like 'delete' above and 'update' below, switches to e_sql. The related
				// entries 'selectbind', 'selectdo', 'selectempty', 'selecteos', 'selecterror' and
				// 'selectid' are separate and keep eInLine.
				`eKeyword$select`.mSuccessor = EScanState.e_sql
				// 'update' shares e_sql, while 'updateempty' and 'updateerror' keep the default.
				`eKeyword$update`.mSuccessor = EScanState.e_sql

				/*
				** Overwrite the scan state for command patterns:
				*/
				`eCommand$define`.mSuccessor = EScanState.e_define
				// '#elif' shares e_runtime_expression with '#if', '#ifdef' and '#ifndef' below, so
				// all four conditional commands pass the rest of the line to one state.
				`eCommand$elif`.mSuccessor   = EScanState.e_runtime_expression
				// '#else' and '#endif' take no condition, and both go to e_command_tail instead.
				`eCommand$else`.mSuccessor   = EScanState.e_command_tail
				`eCommand$endif`.mSuccessor  = EScanState.e_command_tail
				// '#if' uses the same expression state as '#elif'.
				`eCommand$if`.mSuccessor     = EScanState.e_runtime_expression
				`eCommand$ifdef`.mSuccessor  = EScanState.e_runtime_expression
				`eCommand$ifndef`.mSuccessor = EScanState.e_runtime_expression
				// '#include' gets a state of its own, e_include.
				`eCommand$include`.mSuccessor= EScanState.e_include
				`eCommand$pragma`.mSuccessor = EScanState.e_pragma
				// '#undef' goes to e_undef. '#ident', '#context_on', '#context_off' and '#line'
				// are not listed, so they stay at eInLine.
				`eCommand$undef`.mSuccessor  = EScanState.e_undef

				/*
				** Overwrite the scan state for white space and unknown patterns:
				*/
				`eWhiteSpace$WhiteSpace`.mSuccessor                 = EScanState.eLineBegin
				// White space containing newlines also returns to eLineBegin, as plain WhiteSpace
				// does above, so blank lines and leading indentation do not leave line-begin mode.
				`eWhiteSpace$WhiteSpaceWithNewLines`.mSuccessor     = EScanState.eLineBegin
				// An unterminated string that ran into a newline also goes back to eLineBegin
				// rather than eInLine, like the newline-bearing white-space entry above it.
				`eUnknown$IncompleteStringWithNewLine`.mSuccessor   = EScanState.eLineBegin

				/*
				** Set the pattern token next-state for end-of-file:
				*/
				`ePop$EndOfFile`.mSuccessor = EScanState.eLineBegin
			}

		}

	}
