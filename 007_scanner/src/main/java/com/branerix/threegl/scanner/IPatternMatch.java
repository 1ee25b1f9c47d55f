/*
 * Defines the scanner's full table of token patterns as annotated int constants, followed by the
 * methods a pattern-match object offers to the Scanner. Each constant carries a lex-style regular
 * expression in @Pattern, an ECategory, a @PatternId equal to its own value, and a
 * @StateTransitions list. That list names every EJFlexState in which the pattern may match,
 * optionally with the state to move to or the name of an action to run. Because these annotations
 * have runtime retention, the whole table can be read by reflection over the interface's fields.
 * Ids run from 0 to 407 without gaps, and cFieldCount is derived from the last one.
 */
package com.branerix.threegl.scanner;

import static com.branerix.threegl.scanner.EJFlexState.*;

public interface IPatternMatch {
   /* === Pattern IDs === */
   @Pattern("__date__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(0)
   public static final int cKeywordWithColon$__date__ = 0;

   /**
    * Like every keyword-with-colon entry, this one is listed only for eLineBegin and moves to
    * eInLine, so the colon form is recognized only as the first token of a line. The same word
    * without a colon (cKeyword$__file__, id 96) is listed for eLineBegin, eInLine and
    * e_macro_body. For '__file__:' at a line start, both patterns can begin a match at the same
    * position, and the colon form covers one more character.
    */
   @Pattern("__file__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(1)
   public static final int cKeywordWithColon$__file__ = 1;

   @Pattern("__function__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(2)
   public static final int cKeywordWithColon$__function__ = 2;

   @Pattern("__line__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(3)
   public static final int cKeywordWithColon$__line__ = 3;

   @Pattern("__object__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(4)
   public static final int cKeywordWithColon$__object__ = 4;

   @Pattern("__time__:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(5)
   public static final int cKeywordWithColon$__time__ = 5;

   @Pattern("default:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(6)
   public static final int cKeywordWithColon$default = 6;

   @Pattern("empty:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(7)
   public static final int cKeywordWithColon$empty = 7;

   @Pattern("false:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(8)
   public static final int cKeywordWithColon$false = 8;

   /**
    * The colon form is tried only at line start. The plain selectid keyword (id 233) is listed for
    * eLineBegin, eInLine and e_macro_body, but, unlike the other select-prefixed words, it has no
    * e_sql entry.
    */
   @Pattern("selectid:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(9)
   public static final int cKeywordWithColon$selectid = 9;

   @Pattern("true:")
   @Category(ECategory.eKeywordWithColon)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(10)
   public static final int cKeywordWithColon$true = 10;

   /**
    * Section patterns wrap their text in escaped double quotes, which in lex-style syntax makes
    * the whole text literal. Without the quotes, each dot would match any character, so
    * 'abortXworkflow:' would also be accepted. All section entries share the single eLineBegin to
    * eInLine transition, so a section header is recognized only as the first token of a line.
    */
   @Pattern("\"abort.workflow:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(11)
   public static final int cSection$abort_workflow = 11;

   @Pattern("\"after.choice:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(12)
   public static final int cSection$after_choice = 12;

   @Pattern("\"after.delete:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(13)
   public static final int cSection$after_delete = 13;

   @Pattern("\"after.display:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(14)
   public static final int cSection$after_display = 14;

   @Pattern("\"after.field:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(15)
   public static final int cSection$after_field = 15;

   @Pattern("\"after.form:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(16)
   public static final int cSection$after_form = 16;

   /**
    * This pattern diverges from "after.form:" (id 16) at the character after 'after.form', where
    * this one continues with '.read' and that one with ':'. Because both are literal, no input
    * text matches both.
    */
   @Pattern("\"after.form.read:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(17)
   public static final int cSection$after_form_read = 17;

   @Pattern("\"after.group:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(18)
   public static final int cSection$after_group = 18;

   @Pattern("\"after.input:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(19)
   public static final int cSection$after_input = 19;

   @Pattern("\"after.layout:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(20)
   public static final int cSection$after_layout = 20;

   @Pattern("\"after.program:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(21)
   public static final int cSection$after_program = 21;

   @Pattern("\"after.read:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(22)
   public static final int cSection$after_read = 22;

   @Pattern("\"after.receive.data:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(23)
   public static final int cSection$after_receive_data = 23;

   @Pattern("\"after.restart:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(24)
   public static final int cSection$after_restart = 24;

   @Pattern("\"after.rewrite:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(25)
   public static final int cSection$after_rewrite = 25;

   @Pattern("\"after.skip.delete:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(26)
   public static final int cSection$after_skip_delete = 26;

   @Pattern("\"after.skip.rewrite:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(27)
   public static final int cSection$after_skip_rewrite = 27;

   @Pattern("\"after.skip.write:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(28)
   public static final int cSection$after_skip_write = 28;

   @Pattern("\"after.suspend.workflow:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(29)
   public static final int cSection$after_suspend_workflow = 29;

   @Pattern("\"after.update.db.commit:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(30)
   public static final int cSection$after_update_db_commit = 30;

   @Pattern("\"after.workflow:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(31)
   public static final int cSection$after_workflow = 31;

   @Pattern("\"after.write:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(32)
   public static final int cSection$after_write = 32;

   @Pattern("\"after.zoom:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(33)
   public static final int cSection$after_zoom = 33;

   @Pattern("\"before.checks:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(34)
   public static final int cSection$before_checks = 34;

   @Pattern("\"before.choice:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(35)
   public static final int cSection$before_choice = 35;

   @Pattern("\"before.delete:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(36)
   public static final int cSection$before_delete = 36;

   @Pattern("\"before.display:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(37)
   public static final int cSection$before_display = 37;

   @Pattern("\"before.display.object:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(38)
   public static final int cSection$before_display_object = 38;

   @Pattern("\"before.field:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(39)
   public static final int cSection$before_field = 39;

   @Pattern("\"before.form:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(40)
   public static final int cSection$before_form = 40;

   @Pattern("\"before.group:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(41)
   public static final int cSection$before_group = 41;

   @Pattern("\"before.input:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(42)
   public static final int cSection$before_input = 42;

   @Pattern("\"before.layout:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(43)
   public static final int cSection$before_layout = 43;

   @Pattern("\"before.new.object:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(44)
   public static final int cSection$before_new_object = 44;

   @Pattern("\"before.print:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(45)
   public static final int cSection$before_print = 45;

   @Pattern("\"before.program:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(46)
   public static final int cSection$before_program = 46;

   @Pattern("\"before.read:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(47)
   public static final int cSection$before_read = 47;

   @Pattern("\"before.restart:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(48)
   public static final int cSection$before_restart = 48;

   @Pattern("\"before.rewrite:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(49)
   public static final int cSection$before_rewrite = 49;

   @Pattern("\"before.select:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(50)
   public static final int cSection$before_select = 50;

   @Pattern("\"before.suspend.workflow:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(51)
   public static final int cSection$before_suspend_workflow = 51;

   @Pattern("\"before.workflow:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(52)
   public static final int cSection$before_workflow = 52;

   @Pattern("\"before.write:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(53)
   public static final int cSection$before_write = 53;

   @Pattern("\"before.zoom:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(54)
   public static final int cSection$before_zoom = 54;

   @Pattern("\"check.input:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(55)
   public static final int cSection$check_input = 55;

   @Pattern("\"declaration:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(56)
   public static final int cSection$declaration = 56;

   @Pattern("\"domain.error:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(57)
   public static final int cSection$domain_error = 57;

   /**
    * The literal text 'field.all:' has the same shape as the label pattern cLabel$field_
    * (field\.{Label_Suffix}:), which is also listed for eLineBegin. Whether both can match
    * 'field.all:' depends on what the Label_Suffix macro accepts. The same holds for the form,
    * group and zoom.from sections against their label counterparts.
    */
   @Pattern("\"field.all:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(58)
   public static final int cSection$field_all = 58;

   @Pattern("\"field.other:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(59)
   public static final int cSection$field_other = 59;

   @Pattern("\"form.all:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(60)
   public static final int cSection$form_all = 60;

   @Pattern("\"form.other:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(61)
   public static final int cSection$form_other = 61;

   @Pattern("\"functions:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(62)
   public static final int cSection$functions = 62;

   @Pattern("\"group.all:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(63)
   public static final int cSection$group_all = 63;

   @Pattern("\"group.other:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(64)
   public static final int cSection$group_other = 64;

   @Pattern("\"init.field:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(65)
   public static final int cSection$init_field = 65;

   @Pattern("\"init.form:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(66)
   public static final int cSection$init_form = 66;

   @Pattern("\"init.group:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(67)
   public static final int cSection$init_group = 67;

   @Pattern("\"main.table.io:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(68)
   public static final int cSection$main_table_io = 68;

   @Pattern("\"on.choice:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(69)
   public static final int cSection$on_choice = 69;

   @Pattern("\"on.display.total.line:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(70)
   public static final int cSection$on_display_total_line = 70;

   @Pattern("\"on.entry:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(71)
   public static final int cSection$on_entry = 71;

   @Pattern("\"on.error:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(72)
   public static final int cSection$on_error = 72;

   @Pattern("\"on.exit:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(73)
   public static final int cSection$on_exit = 73;

   @Pattern("\"on.input:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(74)
   public static final int cSection$on_input = 74;

   @Pattern("\"read.view:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(75)
   public static final int cSection$read_view = 75;

   @Pattern("\"ref.display:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(76)
   public static final int cSection$ref_display = 76;

   @Pattern("\"ref.input:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(77)
   public static final int cSection$ref_input = 77;

   @Pattern("\"selection.filter:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(78)
   public static final int cSection$selection_filter = 78;

   @Pattern("\"when.field.changes:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(79)
   public static final int cSection$when_field_changes = 79;

   @Pattern("\"zoom.from.all:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(80)
   public static final int cSection$zoom_from_all = 80;

   @Pattern("\"zoom.from.other:\"")
   @Category(ECategory.eSection)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(81)
   public static final int cSection$zoom_from_other = 81;

   /**
    * Unlike the quoted section texts, label patterns are unquoted so that {IdentifierParts} and
    * {LayoutNumber} expand as named macros. The dot before LayoutNumber is escaped: the Java text
    * \\. becomes \. in the pattern, so it matches only a literal dot. A line-start text made of
    * 'after', identifier parts, a dot, a layout number and a colon thus moves eLineBegin to
    * eInLine as a label.
    */
   @Pattern("after{IdentifierParts}\\.{LayoutNumber}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(82)
   public static final int cLabel$after_ = 82;

   @Pattern("before{IdentifierParts}\\.{LayoutNumber}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(83)
   public static final int cLabel$before_ = 83;

   /**
    * The choice, field, form, group and zoom.from labels end in {Label_Suffix}. The after, before,
    * detail, footer and header labels end in {LayoutNumber}. Switching a label to the other macro
    * changes which line-start texts are classed as that label.
    */
   @Pattern("choice\\.{Label_Suffix}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(84)
   public static final int cLabel$choice_ = 84;

   @Pattern("detail\\.{LayoutNumber}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(85)
   public static final int cLabel$detail_ = 85;

   @Pattern("field\\.{Label_Suffix}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(86)
   public static final int cLabel$field_ = 86;

   @Pattern("footer\\.{LayoutNumber}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(87)
   public static final int cLabel$footer_ = 87;

   @Pattern("form\\.{Label_Suffix}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(88)
   public static final int cLabel$form_ = 88;

   @Pattern("group\\.{Label_Suffix}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(89)
   public static final int cLabel$group_ = 89;

   @Pattern("header\\.{LayoutNumber}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(90)
   public static final int cLabel$header_ = 90;

   /**
    * Both dots are escaped, so the label must begin with the literal 'zoom.from.'. The literal
    * sections "zoom.from.all:" and "zoom.from.other:" (ids 80 and 81) start with the same ten
    * characters and are listed for the same eLineBegin state.
    */
   @Pattern("zoom\\.from\\.{Label_Suffix}:")
   @Category(ECategory.eLabel)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(91)
   public static final int cLabel$zoom_from_ = 91;

   /**
    * Keywords fall into two transition shapes. Procedural words such as this one are listed for
    * eLineBegin (moving to eInLine), eInLine and e_macro_body. SQL words such as _compnr are
    * listed only for e_macro_body and e_sql. Entries that give just a state name leave Successor
    * at its eNull default instead of naming a new state. A word is produced as a keyword only in
    * the states it lists, so 'from' in eInLine has to be taken by another pattern listed for
    * eInLine.
    */
   @Pattern("__date__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(92)
   public static final int cKeyword$__date__ = 92;

   @Pattern("__disable_yacc_debug")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(93)
   public static final int cKeyword$__disable_yacc_debug = 93;

   @Pattern("__enable_yacc_debug")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(94)
   public static final int cKeyword$__enable_yacc_debug = 94;

   @Pattern("__extended_symbol")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(95)
   public static final int cKeyword$__extended_symbol = 95;

   @Pattern("__file__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(96)
   public static final int cKeyword$__file__ = 96;

   @Pattern("__function__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(97)
   public static final int cKeyword$__function__ = 97;

   @Pattern("__line__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(98)
   public static final int cKeyword$__line__ = 98;

   @Pattern("__object__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(99)
   public static final int cKeyword$__object__ = 99;

   @Pattern("__time__")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(100)
   public static final int cKeyword$__time__ = 100;

   /**
    * With no eLineBegin or eInLine entry, this word is produced as a keyword only inside SQL and
    * macro bodies. Adding a state to the list is what makes it a keyword in procedural code as
    * well.
    */
   @Pattern("_compnr")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(101)
   public static final int cKeyword$_compnr = 101;

   @Pattern("alike")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(102)
   public static final int cKeyword$alike = 102;

   @Pattern("all")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(103)
   public static final int cKeyword$all = 103;

   /**
    * This word follows both shapes at once: it is listed for eLineBegin, eInLine, e_macro_body and
    * e_sql. Only the line-start entry names a successor, so an 'and' inside a SQL condition leaves
    * the scanner in e_sql.
    */
   @Pattern("and")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(104)
   public static final int cKeyword$and = 104;

   @Pattern("array")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(105)
   public static final int cKeyword$array = 105;

   @Pattern("as")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(106)
   public static final int cKeyword$as = 106;

   @Pattern("asc")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(107)
   public static final int cKeyword$asc = 107;

   /**
    * Procedural-only words such as at, base, based, break and bset have no e_sql entry. Inside a
    * SQL statement they are therefore not produced as keywords.
    */
   @Pattern("at")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(108)
   public static final int cKeyword$at = 108;

   @Pattern("avg")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(109)
   public static final int cKeyword$avg = 109;

   @Pattern("base")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(110)
   public static final int cKeyword$base = 110;

   @Pattern("based")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(111)
   public static final int cKeyword$based = 111;

   @Pattern("between")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(112)
   public static final int cKeyword$between = 112;

   /**
    * The e_sql entry names eInLine, so reaching this word while in e_sql ends the SQL state.
    * Traced: 'select' at a line start moves eLineBegin to e_sql, SQL words keep e_sql, and a
    * following 'bindinput' returns to eInLine. The same e_sql to eInLine edge is carried by
    * deleteempty, deleteerror, enddelete, endselect, endupdate, selectbind, selectdo, selectempty,
    * selecteos, selecterror, updateempty, updateerror and wherebind.
    */
   @Pattern("bindinput")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(113)
   public static final int cKeyword$bindinput = 113;

   @Pattern("boolean")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(114)
   public static final int cKeyword$boolean = 114;

   @Pattern("both")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(115)
   public static final int cKeyword$both = 115;

   @Pattern("break")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(116)
   public static final int cKeyword$break = 116;

   @Pattern("bset")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(117)
   public static final int cKeyword$bset = 117;

   @Pattern("btol")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(118)
   public static final int cKeyword$btol = 118;

   @Pattern("buffer")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(119)
   public static final int cKeyword$buffer = 119;

   @Pattern("by")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(120)
   public static final int cKeyword$by = 120;

   @Pattern("case")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(121)
   public static final int cKeyword$case = 121;

   @Pattern("cast")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(122)
   public static final int cKeyword$cast = 122;

   @Pattern("clear")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(123)
   public static final int cKeyword$clear = 123;

   @Pattern("clearunref")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(124)
   public static final int cKeyword$clearunref = 124;

   @Pattern("common")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(125)
   public static final int cKeyword$common = 125;

   @Pattern("const")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(126)
   public static final int cKeyword$const = 126;

   @Pattern("continue")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(127)
   public static final int cKeyword$continue = 127;

   @Pattern("count")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(128)
   public static final int cKeyword$count = 128;

   @Pattern("cross")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(129)
   public static final int cKeyword$cross = 129;

   @Pattern("current_date")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(130)
   public static final int cKeyword$current_date = 130;

   @Pattern("current_timestamp")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(131)
   public static final int cKeyword$current_timestamp = 131;

   @Pattern("date")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(132)
   public static final int cKeyword$date = 132;

   /**
    * The escaped dot makes this pattern match exactly 'date.num'; an unescaped dot would also
    * accept 'datexnum'. The plain 'date' keyword (id 132) is listed for the same two states.
    * There, the text 'date.num' can also begin a 'date' match followed by cToken$Dot, which is
    * listed for e_macro_body and e_sql too.
    */
   @Pattern("date\\.num")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(133)
   public static final int cKeyword$date¤num = 133;

   @Pattern("date\\.to\\.num")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(134)
   public static final int cKeyword$date¤to¤num = 134;

   @Pattern("default")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(135)
   public static final int cKeyword$default = 135;

   /**
    * delete, select and update are the only keywords whose eLineBegin and eInLine entries lead
    * into e_sql. Inside e_sql and e_macro_body their entries name no successor, so a nested select
    * within a SQL statement leaves the scanner in e_sql.
    */
   @Pattern("delete")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_sql ),
                        @StateTransition( value=eInLine, Successor=e_sql ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(136)
   public static final int cKeyword$delete = 136;

   @Pattern("deleteempty")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(137)
   public static final int cKeyword$deleteempty = 137;

   @Pattern("deleteerror")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(138)
   public static final int cKeyword$deleteerror = 138;

   @Pattern("desc")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(139)
   public static final int cKeyword$desc = 139;

   @Pattern("dim")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(140)
   public static final int cKeyword$dim = 140;

   @Pattern("distinct")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(141)
   public static final int cKeyword$distinct = 141;

   /**
    * This word enters the description-usage states. From eLineBegin, eInLine or
    * eLineBeginFunctionUsage it moves to eLineBeginDllUsage, and repeating it there keeps that
    * state. The only patterns listing the dll-usage states are: dllusage, enddllusage,
    * functionusage, the literal DescriptionIdentifier, EndOfLineComment, WhiteSpace,
    * WhiteSpaceWithNewLines and UnknownCharacter entries, and end of file. Ordinary keywords,
    * tokens and identifiers are therefore not produced until the block is left.
    */
   @Pattern("dllusage")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eLineBeginDllUsage ),
                        @StateTransition( value=eInLine, Successor=eLineBeginDllUsage ),
                        @StateTransition( eLineBeginDllUsage ),
                        @StateTransition( value=eLineBeginFunctionUsage, Successor=eLineBeginDllUsage ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(142)
   public static final int cKeyword$dllusage = 142;

   @Pattern("domain")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(143)
   public static final int cKeyword$domain = 143;

   @Pattern("domainof")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(144)
   public static final int cKeyword$domainof = 144;

   @Pattern("double")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(145)
   public static final int cKeyword$double = 145;

   @Pattern("else")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(146)
   public static final int cKeyword$else = 146;

   @Pattern("empty")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(147)
   public static final int cKeyword$empty = 147;

   @Pattern("end")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(148)
   public static final int cKeyword$end = 148;

   @Pattern("endcase")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(149)
   public static final int cKeyword$endcase = 149;

   @Pattern("enddelete")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(150)
   public static final int cKeyword$enddelete = 150;

   /**
    * This keyword leaves the block only from eLineBeginDllUsage, not from eInLineDllUsage, so it
    * is recognized only at the start of a usage line. After a description identifier, the state is
    * eInLineDllUsage. Newline-containing white space then returns it to eLineBeginDllUsage, and
    * only after that does this keyword move to eInLine.
    */
   @Pattern("enddllusage")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=eLineBeginDllUsage, Successor=eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(151)
   public static final int cKeyword$enddllusage = 151;

   @Pattern("endfor")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(152)
   public static final int cKeyword$endfor = 152;

   /**
    * This is the counterpart of enddllusage for the function-usage states. It has no
    * eLineBeginDllUsage entry, so within a dll-usage block this word cannot close that block.
    */
   @Pattern("endfunctionusage")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=eLineBeginFunctionUsage, Successor=eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(153)
   public static final int cKeyword$endfunctionusage = 153;

   @Pattern("endif")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(154)
   public static final int cKeyword$endif = 154;

   @Pattern("endselect")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(155)
   public static final int cKeyword$endselect = 155;

   @Pattern("endupdate")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(156)
   public static final int cKeyword$endupdate = 156;

   @Pattern("endwhile")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(157)
   public static final int cKeyword$endwhile = 157;

   @Pattern("enum_description")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(158)
   public static final int cKeyword$enum_description = 158;

   @Pattern("eq")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(159)
   public static final int cKeyword$eq = 159;

   @Pattern("escape")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(160)
   public static final int cKeyword$escape = 160;

   @Pattern("etol")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(161)
   public static final int cKeyword$etol = 161;

   @Pattern("exists")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(162)
   public static final int cKeyword$exists = 162;

   @Pattern("extern")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(163)
   public static final int cKeyword$extern = 163;

   @Pattern("false")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(164)
   public static final int cKeyword$false = 164;

   @Pattern("fetching")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(165)
   public static final int cKeyword$fetching = 165;

   @Pattern("first")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(166)
   public static final int cKeyword$first = 166;

   @Pattern("fixed")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(167)
   public static final int cKeyword$fixed = 167;

   @Pattern("for")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(168)
   public static final int cKeyword$for = 168;

   @Pattern("from")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(169)
   public static final int cKeyword$from = 169;

   @Pattern("full")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(170)
   public static final int cKeyword$full = 170;

   @Pattern("function")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(171)
   public static final int cKeyword$function = 171;

   /**
    * From a dll-usage line start, this word moves to a function-usage line start, and dllusage
    * does the reverse. One block can thus alternate between the two kinds without passing through
    * eInLine.
    */
   @Pattern("functionusage")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eLineBeginFunctionUsage ),
                        @StateTransition( value=eInLine, Successor=eLineBeginFunctionUsage ),
                        @StateTransition( value=eLineBeginDllUsage, Successor=eLineBeginFunctionUsage ),
                        @StateTransition( eLineBeginFunctionUsage ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(172)
   public static final int cKeyword$functionusage = 172;

   @Pattern("ge")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(173)
   public static final int cKeyword$ge = 173;

   @Pattern("global")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(174)
   public static final int cKeyword$global = 174;

   @Pattern("goto")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(175)
   public static final int cKeyword$goto = 175;

   @Pattern("group")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(176)
   public static final int cKeyword$group = 176;

   @Pattern("gt")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(177)
   public static final int cKeyword$gt = 177;

   @Pattern("having")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(178)
   public static final int cKeyword$having = 178;

   @Pattern("hint")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(179)
   public static final int cKeyword$hint = 179;

   @Pattern("hints")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(180)
   public static final int cKeyword$hints = 180;

   @Pattern("if")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(181)
   public static final int cKeyword$if = 181;

   @Pattern("in")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(182)
   public static final int cKeyword$in = 182;

   @Pattern("index")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(183)
   public static final int cKeyword$index = 183;

   @Pattern("inner")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(184)
   public static final int cKeyword$inner = 184;

   @Pattern("input")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(185)
   public static final int cKeyword$input = 185;

   @Pattern("inrange")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(186)
   public static final int cKeyword$inrange = 186;

   @Pattern("integer")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(187)
   public static final int cKeyword$integer = 187;

   @Pattern("is")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(188)
   public static final int cKeyword$is = 188;

   @Pattern("join")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(189)
   public static final int cKeyword$join = 189;

   @Pattern("last")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(190)
   public static final int cKeyword$last = 190;

   @Pattern("le")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(191)
   public static final int cKeyword$le = 191;

   @Pattern("leading")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(192)
   public static final int cKeyword$leading = 192;

   @Pattern("left")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(193)
   public static final int cKeyword$left = 193;

   @Pattern("like")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(194)
   public static final int cKeyword$like = 194;

   @Pattern("long")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(195)
   public static final int cKeyword$long = 195;

   @Pattern("lt")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(196)
   public static final int cKeyword$lt = 196;

   @Pattern("ltob")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(197)
   public static final int cKeyword$ltob = 197;

   @Pattern("ltoe")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(198)
   public static final int cKeyword$ltoe = 198;

   @Pattern("max")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(199)
   public static final int cKeyword$max = 199;

   @Pattern("mb")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(200)
   public static final int cKeyword$mb = 200;

   @Pattern("min")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(201)
   public static final int cKeyword$min = 201;

   @Pattern("multibyte")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(202)
   public static final int cKeyword$multibyte = 202;

   @Pattern("ne")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(203)
   public static final int cKeyword$ne = 203;

   @Pattern("no")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(204)
   public static final int cKeyword$no = 204;

   @Pattern("not")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(205)
   public static final int cKeyword$not = 205;

   @Pattern("null")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(206)
   public static final int cKeyword$null = 206;

   @Pattern("on")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(207)
   public static final int cKeyword$on = 207;

   @Pattern("or")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(208)
   public static final int cKeyword$or = 208;

   @Pattern("order")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(209)
   public static final int cKeyword$order = 209;

   @Pattern("ordered")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(210)
   public static final int cKeyword$ordered = 210;

   @Pattern("outer")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(211)
   public static final int cKeyword$outer = 211;

   @Pattern("path")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(212)
   public static final int cKeyword$path = 212;

   @Pattern("prepared")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(213)
   public static final int cKeyword$prepared = 213;

   @Pattern("print")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(214)
   public static final int cKeyword$print = 214;

   @Pattern("prompt")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(215)
   public static final int cKeyword$prompt = 215;

   @Pattern("raw")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(216)
   public static final int cKeyword$raw = 216;

   @Pattern("real")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(217)
   public static final int cKeyword$real = 217;

   @Pattern("ref")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(218)
   public static final int cKeyword$ref = 218;

   @Pattern("reference")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(219)
   public static final int cKeyword$reference = 219;

   @Pattern("refers")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(220)
   public static final int cKeyword$refers = 220;

   @Pattern("repeat")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(221)
   public static final int cKeyword$repeat = 221;

   @Pattern("retry")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(222)
   public static final int cKeyword$retry = 222;

   @Pattern("return")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(223)
   public static final int cKeyword$return = 223;

   @Pattern("right")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(224)
   public static final int cKeyword$right = 224;

   @Pattern("row")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(225)
   public static final int cKeyword$row = 225;

   @Pattern("rows")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(226)
   public static final int cKeyword$rows = 226;

   /**
    * In e_sql this entry keeps the state, so a subquery such as 'select ... from (select ...)'
    * stays in e_sql throughout. The state returns to eInLine only through a keyword that carries
    * an e_sql to eInLine edge, such as endselect.
    */
   @Pattern("select")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_sql ),
                        @StateTransition( value=eInLine, Successor=e_sql ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(227)
   public static final int cKeyword$select = 227;

   @Pattern("selectbind")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(228)
   public static final int cKeyword$selectbind = 228;

   @Pattern("selectdo")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(229)
   public static final int cKeyword$selectdo = 229;

   @Pattern("selectempty")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(230)
   public static final int cKeyword$selectempty = 230;

   @Pattern("selecteos")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(231)
   public static final int cKeyword$selecteos = 231;

   @Pattern("selecterror")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(232)
   public static final int cKeyword$selecterror = 232;

   @Pattern("selectid")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(233)
   public static final int cKeyword$selectid = 233;

   @Pattern("set")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(234)
   public static final int cKeyword$set = 234;

   @Pattern("setunref")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(235)
   public static final int cKeyword$setunref = 235;

   @Pattern("size")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(236)
   public static final int cKeyword$size = 236;

   @Pattern("skip")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(237)
   public static final int cKeyword$skip = 237;

   @Pattern("static")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(238)
   public static final int cKeyword$static = 238;

   @Pattern("step")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(239)
   public static final int cKeyword$step = 239;

   @Pattern("stop")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(240)
   public static final int cKeyword$stop = 240;

   @Pattern("string")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(241)
   public static final int cKeyword$string = 241;

   @Pattern("subhint")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(242)
   public static final int cKeyword$subhint = 242;

   @Pattern("substring")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(243)
   public static final int cKeyword$substring = 243;

   @Pattern("sum")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(244)
   public static final int cKeyword$sum = 244;

   @Pattern("table")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(245)
   public static final int cKeyword$table = 245;

   @Pattern("text_content")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(246)
   public static final int cKeyword$text_content = 246;

   @Pattern("then")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(247)
   public static final int cKeyword$then = 247;

   @Pattern("timestamp")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(248)
   public static final int cKeyword$timestamp = 248;

   @Pattern("to")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(249)
   public static final int cKeyword$to = 249;

   @Pattern("trailing")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(250)
   public static final int cKeyword$trailing = 250;

   @Pattern("trim")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(251)
   public static final int cKeyword$trim = 251;

   @Pattern("true")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(252)
   public static final int cKeyword$true = 252;

   @Pattern("union")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(253)
   public static final int cKeyword$union = 253;

   @Pattern("unref")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(254)
   public static final int cKeyword$unref = 254;

   @Pattern("until")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(255)
   public static final int cKeyword$until = 255;

   @Pattern("update")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_sql ),
                        @StateTransition( value=eInLine, Successor=e_sql ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(256)
   public static final int cKeyword$update = 256;

   /**
    * 'update' (id 256) is a prefix of this word, and both are listed for eLineBegin and eInLine.
    * The text 'updateempty' can therefore begin a match of either pattern, and the two lead to
    * different states (e_sql versus eInLine).
    */
   @Pattern("updateempty")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(257)
   public static final int cKeyword$updateempty = 257;

   @Pattern("updateerror")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(258)
   public static final int cKeyword$updateerror = 258;

   @Pattern("use")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(259)
   public static final int cKeyword$use = 259;

   @Pattern("void")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(260)
   public static final int cKeyword$void = 260;

   @Pattern("when")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(261)
   public static final int cKeyword$when = 261;

   @Pattern("where")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(262)
   public static final int cKeyword$where = 262;

   @Pattern("wherebind")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_sql, Successor=eInLine ) } )
   @PatternId(263)
   public static final int cKeyword$wherebind = 263;

   @Pattern("whereused")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(264)
   public static final int cKeyword$whereused = 264;

   @Pattern("while")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(265)
   public static final int cKeyword$while = 265;

   @Pattern("with")
   @Category(ECategory.eKeyword)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(266)
   public static final int cKeyword$with = 266;

   /**
    * This is the only annotation-category pattern. cUnknown$UnknownAnnotation (id 401) is listed
    * for exactly the same three states with the same line-start transition.
    */
   @Pattern("@trusted")
   @Category(ECategory.eAnnotation)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(267)
   public static final int cAnnotation$trusted = 267;

   /**
    * Every preprocessor command pattern is listed only for eLineBegin, so a # command is
    * recognized only as the first token of a line. Mid-line, '#' is produced as cToken$Hash, which
    * is listed for eInLine and e_macro_body but not for eLineBegin.
    */
   @Pattern("#context_off")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(268)
   public static final int cCommand$context_off = 268;

   @Pattern("#context_on")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(269)
   public static final int cCommand$context_on = 269;

   /**
    * This moves to e_define, where a macro name is expected. cIdentifier$ConstantMacroName or
    * cIdentifier$MacroNameWithArguments then moves to e_macro_body, and a cWhiteSpace$NewLine
    * match there returns to eLineBegin. A stray character in e_define goes to eInLine through
    * cUnknown$UnknownCharacter.
    */
   @Pattern("#define")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_define ) } )
   @PatternId(270)
   public static final int cCommand$define = 270;

   /**
    * #if, #elif, #ifdef and #ifndef move to e_runtime_expression. In that state, the only patterns
    * listed are white space, end-of-line comments, cComment$CommandTailText, the unknown character
    * and end of file. CommandTailText then returns the state to eLineBegin.
    */
   @Pattern("#elif")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_runtime_expression ) } )
   @PatternId(271)
   public static final int cCommand$elif = 271;

   /**
    * #else and #endif move to e_command_tail. In this table, e_command_tail and
    * e_runtime_expression are listed by exactly the same patterns with the same successors, so the
    * two differ only in the state value the Scanner is given.
    */
   @Pattern("#else")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_command_tail ) } )
   @PatternId(272)
   public static final int cCommand$else = 272;

   @Pattern("#endif")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_command_tail ) } )
   @PatternId(273)
   public static final int cCommand$endif = 273;

   /**
    * #ident, #context_on, #context_off and the {Command_line} pattern go straight from eLineBegin
    * to eInLine. The rest of their line is therefore scanned with the ordinary in-line patterns.
    */
   @Pattern("#ident")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(274)
   public static final int cCommand$ident = 274;

   @Pattern("#if")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_runtime_expression ) } )
   @PatternId(275)
   public static final int cCommand$if = 275;

   @Pattern("#ifdef")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_runtime_expression ) } )
   @PatternId(276)
   public static final int cCommand$ifdef = 276;

   @Pattern("#ifndef")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_runtime_expression ) } )
   @PatternId(277)
   public static final int cCommand$ifndef = 277;

   /**
    * This moves to e_include. There, the two complete include forms move to eInLine and run the
    * PushReader expression. The four incomplete forms and newline-containing white space return to
    * eLineBegin, while an end-of-line comment or stray character goes to eInLine; none of these
    * runs PushReader.
    */
   @Pattern("#include")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_include ) } )
   @PatternId(278)
   public static final int cCommand$include = 278;

   @Pattern("#pragma")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_pragma ) } )
   @PatternId(279)
   public static final int cCommand$pragma = 279;

   /**
    * This moves to e_undef. Either macro-name form then goes to eInLine rather than to
    * e_macro_body, which it reaches only after #define.
    */
   @Pattern("#undef")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=e_undef ) } )
   @PatternId(280)
   public static final int cCommand$undef = 280;

   /**
    * This is the only command pattern given through a named macro and the only one carrying a Rank
    * (1); every other command is literal text beginning with '#'.
    */
   @Pattern("{Command_line}")
   @Category(ECategory.eCommand)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @Rank(1)
   @PatternId(281)
   public static final int cCommand$line = 281;

   /* === Pragma IDs === */
   @Pattern("{Pragma_bic_stdlib}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(282)
   public static final int cPragma$bic_stdlib = 282;

   @Pattern("{Pragma_debug}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(283)
   public static final int cPragma$debug = 283;

   @Pattern("{Pragma_fatal}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(284)
   public static final int cPragma$fatal = 284;

   @Pattern("{Pragma_fatal_with_tail}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(285)
   public static final int cPragma$fatal_with_tail = 285;

   @Pattern("{Pragma_language}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(286)
   public static final int cPragma$language = 286;

   @Pattern("{Pragma_language_with_tail}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(287)
   public static final int cPragma$language_with_tail = 287;

   @Pattern("{Pragma_nobic_stdlib}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(288)
   public static final int cPragma$nobic_stdlib = 288;

   @Pattern("{Pragma_nodebug}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(289)
   public static final int cPragma$nodebug = 289;

   @Pattern("{Pragma_notransactions}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(290)
   public static final int cPragma$notransactions = 290;

   @Pattern("{Pragma_nowarnings}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(291)
   public static final int cPragma$nowarnings = 291;

   @Pattern("{Pragma_sticky}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(292)
   public static final int cPragma$sticky = 292;

   @Pattern("{Pragma_strict_boolean}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(293)
   public static final int cPragma$strict_boolean = 293;

   @Pattern("{Pragma_variant0}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(294)
   public static final int cPragma$variant0 = 294;

   @Pattern("{Pragma_variant1}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(295)
   public static final int cPragma$variant1 = 295;

   @Pattern("{Pragma_variant2}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(296)
   public static final int cPragma$variant2 = 296;

   @Pattern("{Pragma_variant3}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(297)
   public static final int cPragma$variant3 = 297;

   @Pattern("{Pragma_variant4}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(298)
   public static final int cPragma$variant4 = 298;

   @Pattern("{Pragma_variant5}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(299)
   public static final int cPragma$variant5 = 299;

   @Pattern("{Pragma_variant6}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(300)
   public static final int cPragma$variant6 = 300;

   @Pattern("{Pragma_variant7}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(301)
   public static final int cPragma$variant7 = 301;

   @Pattern("{Pragma_variant8}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(302)
   public static final int cPragma$variant8 = 302;

   @Pattern("{Pragma_variant9}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @PatternId(303)
   public static final int cPragma$variant9 = 303;

   @Pattern("{Pragma_warning}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(304)
   public static final int cPragma$warning = 304;

   @Pattern("{Pragma_warning_with_tail}")
   @Category(ECategory.ePragma)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_command_tail ) } )
   @PatternId(305)
   public static final int cPragma$warning_with_tail = 305;

   /* === PragmaUsed IDs === */
   @Pattern("{PragmaUsed_chart}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(306)
   public static final int cPragmaUsed$chart = 306;

   @Pattern("{PragmaUsed_dll}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(307)
   public static final int cPragmaUsed$dll = 307;

   @Pattern("{PragmaUsed_domain}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(308)
   public static final int cPragmaUsed$domain = 308;

   @Pattern("{PragmaUsed_field}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(309)
   public static final int cPragmaUsed$field = 309;

   @Pattern("{PragmaUsed_include}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(310)
   public static final int cPragmaUsed$include = 310;

   @Pattern("{PragmaUsed_label}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(311)
   public static final int cPragmaUsed$label = 311;

   @Pattern("{PragmaUsed_menu}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(312)
   public static final int cPragmaUsed$menu = 312;

   @Pattern("{PragmaUsed_message}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(313)
   public static final int cPragmaUsed$message = 313;

   @Pattern("{PragmaUsed_question}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(314)
   public static final int cPragmaUsed$question = 314;

   @Pattern("{PragmaUsed_session}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(315)
   public static final int cPragmaUsed$session = 315;

   @Pattern("{PragmaUsed_table}")
   @Category(ECategory.ePragmaUsed)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(316)
   public static final int cPragmaUsed$table = 316;

   /* === Token IDs === */
   @Pattern("\"&\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(317)
   public static final int cToken$Ampersand = 317;

   /**
    * Token patterns quote the operator, so characters such as * and + are literal rather than
    * repetition operators. Most tokens are listed for eLineBegin, eInLine, e_macro_body and e_sql.
    * The combined comparisons #>=, #<=, #> and #<, the single dot and != appear only in
    * e_macro_body and e_sql. The hash appears in eInLine and e_macro_body, and ## appears only in
    * e_macro_body.
    */
   @Pattern("\"*\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(318)
   public static final int cToken$Asterisk = 318;

   @Pattern("\">=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(319)
   public static final int cToken$AtLeast = 319;

   @Pattern("\"<=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(320)
   public static final int cToken$AtMost = 320;

   /**
    * The Java literal yields a quoted pattern containing two backslashes. Inside the quotes, the
    * first escapes the second, so this token matches a single backslash character.
    */
   @Pattern("\"\\\\\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(321)
   public static final int cToken$Backslash = 321;

   @Pattern("\":\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(322)
   public static final int cToken$Colon = 322;

   /**
    * This token is listed only in SQL and macro bodies. Since cToken$Hash has no e_sql entry, a
    * lone '#' in e_sql is not produced as a hash token, while '#>=', '#<=', '#>' and '#<' are
    * produced as these combined comparisons.
    */
   @Pattern("\"#>=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(323)
   public static final int cToken$CombinedAtLeast = 323;

   @Pattern("\"#<=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(324)
   public static final int cToken$CombinedAtMost = 324;

   @Pattern("\"#>\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(325)
   public static final int cToken$CombinedGreater = 325;

   @Pattern("\"#<\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(326)
   public static final int cToken$CombinedLess = 326;

   /**
    * Besides the two parentheses, the comma is the only token listed for e_macro_arguments, where
    * it names no successor. Between a macro's argument delimiters, the other listed patterns are
    * argument strings, argument white space, argument parts, comments, the unknown character and
    * end of file.
    */
   @Pattern("\",\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_arguments ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(327)
   public static final int cToken$Comma = 327;

   @Pattern("\"<>\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(328)
   public static final int cToken$Different = 328;

   /**
    * Only e_macro_body and e_sql list the single dot. In eLineBegin and eInLine a lone dot is
    * therefore not produced as this token.
    */
   @Pattern("\"\\.\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(329)
   public static final int cToken$Dot = 329;

   /**
    * '...' and the two-dot cUnknown$IncompleteEllipsis (id 384) list the same three states, so in
    * eInLine the text '...' can begin a match of either. The two-dot form is categorised as
    * unknown.
    */
   @Pattern("\"...\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(330)
   public static final int cToken$Ellipsis = 330;

   @Pattern("\"=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(331)
   public static final int cToken$Equal = 331;

   @Pattern("\">\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(332)
   public static final int cToken$Greater = 332;

   @Pattern("\"#\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(333)
   public static final int cToken$Hash = 333;

   @Pattern("\"{\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(334)
   public static final int cToken$LeftCurlyBracket = 334;

   /**
    * In e_macro_arguments, this entry gives no Successor but the SuccessorExpression
    * IncrementNestingDepth, while the closing parenthesis runs DecrementNestingDepth. Each '('
    * therefore raises the count and each ')' lowers it. For (a, (b, c)), the inner pair raises and
    * lowers it once while the outer pair is open. The expression names are plain strings that the
    * compiler does not check.
    */
   @Pattern("\"(\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=e_macro_arguments, SuccessorExpression="IncrementNestingDepth" ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(335)
   public static final int cToken$LeftParenthesis = 335;

   @Pattern("\"[\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(336)
   public static final int cToken$LeftSquareBracket = 336;

   @Pattern("\"<\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(337)
   public static final int cToken$Less = 337;

   @Pattern("\"-\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(338)
   public static final int cToken$Minus = 338;

   /**
    * '!=' is listed only for e_macro_body and e_sql, the same states as
    * cUnknown$IncompleteNotEqual (id 393), which takes a lone '!'. In eLineBegin and eInLine
    * neither entry applies.
    */
   @Pattern("\"\\!=\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(339)
   public static final int cToken$NotEqual = 339;

   /**
    * e_macro_body is the only state listing both '#' (cToken$Hash) and '##'. Outside macro bodies,
    * '##' is never produced as this paste token.
    */
   @Pattern("\"##\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( e_macro_body ) } )
   @PatternId(340)
   public static final int cToken$Paste = 340;

   @Pattern("\"+\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(341)
   public static final int cToken$Plus = 341;

   @Pattern("\"?\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(342)
   public static final int cToken$QuestionMark = 342;

   @Pattern("\"}\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(343)
   public static final int cToken$RightCurlyBracket = 343;

   @Pattern("\")\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=e_macro_arguments, SuccessorExpression="DecrementNestingDepth" ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(344)
   public static final int cToken$RightParenthesis = 344;

   @Pattern("\"]\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(345)
   public static final int cToken$RightSquareBracket = 345;

   @Pattern("\";\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(346)
   public static final int cToken$Semicolon = 346;

   @Pattern("\"/\"")
   @Category(ECategory.eToken)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(347)
   public static final int cToken$Slash = 347;

   /* === Include IDs === */
   @Pattern("{Include_NormalInclude}")
   @Category(ECategory.eInclude)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eInLine, SuccessorExpression="PushReader" ) } )
   @PatternId(348)
   public static final int cInclude$NormalInclude = 348;

   /**
    * Both include forms share one transition: from e_include to eInLine, together with the
    * PushReader expression. The incomplete variants (ids 391, 392, 399 and 400) go to eLineBegin
    * without it, so among the include patterns only a complete name runs PushReader.
    */
   @Pattern("{Include_SystemInclude}")
   @Category(ECategory.eInclude)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eInLine, SuccessorExpression="PushReader" ) } )
   @PatternId(349)
   public static final int cInclude$SystemInclude = 349;

   /* === Used IDs === */
   @Pattern("{Used_QuotedName}")
   @Category(ECategory.eUsed)
   @StateTransitions( { @StateTransition( value=e_used, Successor=e_command_tail ) } )
   @Rank(-1)
   @PatternId(350)
   public static final int cUsed$QuotedName = 350;

   @Pattern("{Used_NormalName}")
   @Category(ECategory.eUsed)
   @StateTransitions( { @StateTransition( value=e_used, Successor=e_command_tail ) } )
   @PatternId(351)
   public static final int cUsed$NormalName = 351;

   /* === Literal IDs === */
   @Pattern("{Literal_DecimalInteger}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(352)
   public static final int cLiteral$DecimalInteger = 352;

   /**
    * Apart from UnknownCharacter (id 365), this is the only literal that leaves a usage line
    * start. It moves eLineBeginDllUsage to eInLineDllUsage and eLineBeginFunctionUsage to
    * eInLineFunctionUsage. After that, only comments, white space and end of file are listed.
    */
   @Pattern("{Literal_DescriptionIdentifier}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBeginDllUsage, Successor=eInLineDllUsage ),
                        @StateTransition( value=eLineBeginFunctionUsage, Successor=eInLineFunctionUsage ) } )
   @PatternId(353)
   public static final int cLiteral$DescriptionIdentifier = 353;

   /**
    * This literal-category end-of-line comment serves the in-line usage states. The
    * comment-category cComment$EndOfLineComment (id 383) lists none of the four usage states.
    */
   @Pattern("{Literal_EndOfLineComment}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( eInLineDllUsage ),
                        @StateTransition( eInLineFunctionUsage ) } )
   @PatternId(354)
   public static final int cLiteral$EndOfLineComment = 354;

   /**
    * Hexadecimal integers are procedural only, with no e_sql entry, while the hexadecimal strings
    * (ids 356 and 357) are listed only for e_macro_body and e_sql. The decimal integer is listed
    * for all four main states.
    */
   @Pattern("{Literal_HexadecimalInteger}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(355)
   public static final int cLiteral$HexadecimalInteger = 355;

   @Pattern("{Literal_HexadecimalSqlString}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(356)
   public static final int cLiteral$HexadecimalSqlString = 356;

   @Pattern("{Literal_HexadecimalString}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(357)
   public static final int cLiteral$HexadecimalString = 357;

   /**
    * This pattern is listed only for e_macro_arguments and names no successor. An unterminated
    * argument string instead becomes cUnknown$IncompleteMacroArgumentString, which moves to
    * eInLine, or its WithNewLine form, which moves to eLineBegin.
    */
   @Pattern("{Literal_MacroArgumentString}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( e_macro_arguments ) } )
   @PatternId(358)
   public static final int cLiteral$MacroArgumentString = 358;

   @Pattern("{Literal_Real}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(359)
   public static final int cLiteral$Real = 359;

   /**
    * Procedural reals (id 359) and SQL reals split the states. Literal_Real covers eLineBegin,
    * eInLine and e_macro_body, while SqlReal covers e_macro_body and e_sql, so only e_macro_body
    * lists both. The string literals split the same way, except that Literal_String also lists
    * e_sql.
    */
   @Pattern("{Literal_SqlReal}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(360)
   public static final int cLiteral$SqlReal = 360;

   @Pattern("{Literal_SqlString}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(361)
   public static final int cLiteral$SqlString = 361;

   @Pattern("{Literal_String}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(362)
   public static final int cLiteral$String = 362;

   /**
    * In the usage states, white space is produced as this literal rather than as
    * cWhiteSpace$WhiteSpace, which lists none of those states. A match here never changes state.
    */
   @Pattern("{Literal_WhiteSpace}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( eLineBeginDllUsage ),
                        @StateTransition( eLineBeginFunctionUsage ),
                        @StateTransition( eInLineDllUsage ),
                        @StateTransition( eInLineFunctionUsage ) } )
   @PatternId(363)
   public static final int cLiteral$WhiteSpace = 363;

   /**
    * Newline-containing white space returns an in-line usage state to its line-start state:
    * eInLineDllUsage to eLineBeginDllUsage, and eInLineFunctionUsage to eLineBeginFunctionUsage.
    * enddllusage and endfunctionusage are listed only for the line-start states, so this step is
    * needed before either can end a block after a description.
    */
   @Pattern("{Literal_WhiteSpaceWithNewLines}")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( eLineBeginDllUsage ),
                        @StateTransition( eLineBeginFunctionUsage ),
                        @StateTransition( value=eInLineDllUsage, Successor=eLineBeginDllUsage ),
                        @StateTransition( value=eInLineFunctionUsage, Successor=eLineBeginFunctionUsage ) } )
   @PatternId(364)
   public static final int cLiteral$WhiteSpaceWithNewLines = 364;

   /**
    * An unescaped dot matches any single character except newline, so this entry takes any other
    * character at a usage line start and moves to the matching in-line state. The same pattern
    * text appears at id 406 with Rank 2 in the unknown category. The two state lists share no
    * state, so in any given state at most one of them is listed.
    */
   @Pattern(".")
   @Category(ECategory.eLiteral)
   @StateTransitions( { @StateTransition( value=eLineBeginDllUsage, Successor=eInLineDllUsage ),
                        @StateTransition( value=eLineBeginFunctionUsage, Successor=eInLineFunctionUsage ) } )
   @Rank(1)
   @PatternId(365)
   public static final int cLiteral$UnknownCharacter = 365;

   /* === Identifier IDs === */
   @Pattern("{Identifier_ConstantMacroName}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( value=e_define, Successor=e_macro_body ),
                        @StateTransition( value=e_undef, Successor=eInLine ) } )
   @PatternId(366)
   public static final int cIdentifier$ConstantMacroName = 366;

   /**
    * HostVariable and PseudoVariable are listed only for e_sql and name no successor. Among the
    * identifier patterns, only these and the five SQL identifier forms below list e_sql, since
    * cIdentifier$Identifier does not.
    */
   @Pattern("{Identifier_HostVariable}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @PatternId(367)
   public static final int cIdentifier$HostVariable = 367;

   @Pattern("{Identifier_Identifier}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(368)
   public static final int cIdentifier$Identifier = 368;

   @Pattern("{Identifier_Label}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ) } )
   @PatternId(369)
   public static final int cIdentifier$Label = 369;

   /**
    * Both macro-name forms take the same e_define and e_undef paths, but this one also runs
    * InitializeMacroArgumentState in both. That includes the #undef path, where the state then
    * becomes eInLine rather than e_macro_body.
    */
   @Pattern("{Identifier_MacroNameWithArguments}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( value=e_define, Successor=e_macro_body, SuccessorExpression="InitializeMacroArgumentState" ),
                        @StateTransition( value=e_undef, Successor=eInLine, SuccessorExpression="InitializeMacroArgumentState" ) } )
   @PatternId(370)
   public static final int cIdentifier$MacroNameWithArguments = 370;

   @Pattern("{Identifier_PseudoVariable}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @PatternId(371)
   public static final int cIdentifier$PseudoVariable = 371;

   /**
    * The five SQL identifier forms are all listed only for e_sql and carry increasing ranks.
    * SqlIdentifier and SqlIdentifierWithDot have 1, TableNameDotCompanyNumber has 2, and the
    * Idotifier pair has 3. Their ranks are the only values that distinguish these entries, since
    * they share a category and a state list.
    */
   @Pattern("{Identifier_SqlIdentifier}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @Rank(1)
   @PatternId(372)
   public static final int cIdentifier$SqlIdentifier = 372;

   @Pattern("{Identifier_SqlIdentifierWithDot}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @Rank(1)
   @PatternId(373)
   public static final int cIdentifier$SqlIdentifierWithDot = 373;

   @Pattern("{Identifier_TableNameDotCompanyNumber}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @Rank(2)
   @PatternId(374)
   public static final int cIdentifier$TableNameDotCompanyNumber = 374;

   @Pattern("{Identifier_SqlIdotifier}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @Rank(3)
   @PatternId(375)
   public static final int cIdentifier$SqlIdotifier = 375;

   @Pattern("{Identifier_SqlIdotifierWithDot}")
   @Category(ECategory.eIdentifier)
   @StateTransitions( { @StateTransition( e_sql ) } )
   @Rank(3)
   @PatternId(376)
   public static final int cIdentifier$SqlIdotifierWithDot = 376;

   /* === WhiteSpace IDs === */
   @Pattern("{WhiteSpace_MacroArgumentWhiteSpace}")
   @Category(ECategory.eWhiteSpace)
   @StateTransitions( { @StateTransition( e_macro_arguments ) } )
   @PatternId(377)
   public static final int cWhiteSpace$MacroArgumentWhiteSpace = 377;

   /**
    * This pattern is listed only for e_macro_body and ends a macro body by returning to
    * eLineBegin. cWhiteSpace$WhiteSpaceWithNewLines does not list e_macro_body, so among the
    * white-space patterns only this one leads out of a macro body.
    */
   @Pattern("{WhiteSpace_NewLine}")
   @Category(ECategory.eWhiteSpace)
   @StateTransitions( { @StateTransition( value=e_macro_body, Successor=eLineBegin ) } )
   @PatternId(378)
   public static final int cWhiteSpace$NewLine = 378;

   /**
    * Plain white space is listed for every state named in this table except e_macro_arguments and
    * the four usage states, and always without a successor. A match therefore never changes state.
    */
   @Pattern("{WhiteSpace_WhiteSpace}")
   @Category(ECategory.eWhiteSpace)
   @StateTransitions( { @StateTransition( eLineBegin ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_command_tail ),
                        @StateTransition( e_define ),
                        @StateTransition( e_include ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_pragma ),
                        @StateTransition( e_pragma_tail ),
                        @StateTransition( e_runtime_expression ),
                        @StateTransition( e_sql ),
                        @StateTransition( e_undef ),
                        @StateTransition( e_used ) } )
   @PatternId(379)
   public static final int cWhiteSpace$WhiteSpace = 379;

   /**
    * Crossing a newline returns most states to eLineBegin, which makes the line-start patterns
    * (sections, labels, # commands) available again. Two states keep their state: eLineBegin
    * itself and e_sql, so a SQL statement continues across lines until a keyword such as endselect
    * leaves it. e_macro_body and e_macro_arguments are not listed.
    */
   @Pattern("{WhiteSpace_WhiteSpaceWithNewLines}")
   @Category(ECategory.eWhiteSpace)
   @StateTransitions( { @StateTransition( eLineBegin ),
                        @StateTransition( value=eInLine, Successor=eLineBegin ),
                        @StateTransition( value=e_command_tail, Successor=eLineBegin ),
                        @StateTransition( value=e_define, Successor=eLineBegin ),
                        @StateTransition( value=e_include, Successor=eLineBegin ),
                        @StateTransition( value=e_pragma, Successor=eLineBegin ),
                        @StateTransition( value=e_pragma_tail, Successor=eLineBegin ),
                        @StateTransition( value=e_runtime_expression, Successor=eLineBegin ),
                        @StateTransition( e_sql ),
                        @StateTransition( value=e_undef, Successor=eLineBegin ),
                        @StateTransition( value=e_used, Successor=eLineBegin ) } )
   @PatternId(380)
   public static final int cWhiteSpace$WhiteSpaceWithNewLines = 380;

   /* === Comment IDs === */
   @Pattern("{Comment_CommandTailText}")
   @Category(ECategory.eComment)
   @StateTransitions( { @StateTransition( value=e_command_tail, Successor=eLineBegin ),
                        @StateTransition( value=e_runtime_expression, Successor=eLineBegin ) } )
   @PatternId(381)
   public static final int cComment$CommandTailText = 381;

   /**
    * This pattern is listed only for e_macro_body and names no successor, so a match keeps the
    * scanner in the macro body. cWhiteSpace$NewLine is the white-space entry that leaves it.
    */
   @Pattern("{Comment_ContinuationComment}")
   @Category(ECategory.eComment)
   @StateTransitions( { @StateTransition( e_macro_body ) } )
   @PatternId(382)
   public static final int cComment$ContinuationComment = 382;

   @Pattern("{Comment_EndOfLineComment}")
   @Category(ECategory.eComment)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=e_command_tail, Successor=eInLine ),
                        @StateTransition( value=e_include, Successor=eInLine ),
                        @StateTransition( e_macro_arguments ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_pragma, Successor=eInLine ),
                        @StateTransition( value=e_pragma_tail, Successor=eInLine ),
                        @StateTransition( value=e_runtime_expression, Successor=eInLine ),
                        @StateTransition( e_sql ),
                        @StateTransition( value=e_used, Successor=eInLine ) } )
   @PatternId(383)
   public static final int cComment$EndOfLineComment = 383;

   /* === Unknown IDs === */
   @Pattern("\"..\"")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(384)
   public static final int cUnknown$IncompleteEllipsis = 384;

   /**
    * Unknown-category entries cover malformed forms of valid patterns and mostly copy their state
    * lists. IncompleteHexadecimalInteger uses the same three states as
    * cLiteral$HexadecimalInteger, and the incomplete SQL and hexadecimal strings use the same two
    * states as their literals.
    */
   @Pattern("{Unknown_IncompleteHexadecimalInteger}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(385)
   public static final int cUnknown$IncompleteHexadecimalInteger = 385;

   @Pattern("{Unknown_IncompleteHexadecimalSqlString}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(386)
   public static final int cUnknown$IncompleteHexadecimalSqlString = 386;

   @Pattern("{Unknown_IncompleteHexadecimalString}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(387)
   public static final int cUnknown$IncompleteHexadecimalString = 387;

   @Pattern("{Unknown_IncompleteHexadecimalStringWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(388)
   public static final int cUnknown$IncompleteHexadecimalStringWithNewLine = 388;

   @Pattern("{Unknown_IncompleteMacroArgumentString}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_macro_arguments, Successor=eInLine ) } )
   @PatternId(389)
   public static final int cUnknown$IncompleteMacroArgumentString = 389;

   @Pattern("{Unknown_IncompleteMacroArgumentStringWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_macro_arguments, Successor=eLineBegin ) } )
   @PatternId(390)
   public static final int cUnknown$IncompleteMacroArgumentStringWithNewLine = 390;

   @Pattern("{Unknown_IncompleteNormalInclude}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eLineBegin ) } )
   @PatternId(391)
   public static final int cUnknown$IncompleteNormalInclude = 391;

   @Pattern("{Unknown_IncompleteNormalIncludeWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eLineBegin ) } )
   @PatternId(392)
   public static final int cUnknown$IncompleteNormalIncludeWithNewLine = 392;

   @Pattern("\"\\!\"")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(393)
   public static final int cUnknown$IncompleteNotEqual = 393;

   @Pattern("{Unknown_IncompleteReal}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(394)
   public static final int cUnknown$IncompleteReal = 394;

   @Pattern("{Unknown_IncompleteSqlString}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(395)
   public static final int cUnknown$IncompleteSqlString = 395;

   @Pattern("{Unknown_IncompleteSqlStringWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(396)
   public static final int cUnknown$IncompleteSqlStringWithNewLine = 396;

   @Pattern("{Unknown_IncompleteString}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( e_sql ) } )
   @PatternId(397)
   public static final int cUnknown$IncompleteString = 397;

   /**
    * An unterminated string that runs into a newline resets eInLine and e_macro_body to
    * eLineBegin, and in e_sql it keeps e_sql, matching the newline-containing white-space rules.
    * The version without a newline (id 397) moves eLineBegin to eInLine instead.
    */
   @Pattern("{Unknown_IncompleteStringWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( eLineBegin ),
                        @StateTransition( value=eInLine, Successor=eLineBegin ),
                        @StateTransition( value=e_macro_body, Successor=eLineBegin ),
                        @StateTransition( e_sql ) } )
   @PatternId(398)
   public static final int cUnknown$IncompleteStringWithNewLine = 398;

   @Pattern("{Unknown_IncompleteSystemInclude}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eLineBegin ) } )
   @PatternId(399)
   public static final int cUnknown$IncompleteSystemInclude = 399;

   @Pattern("{Unknown_IncompleteSystemIncludeWithNewLine}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_include, Successor=eLineBegin ) } )
   @PatternId(400)
   public static final int cUnknown$IncompleteSystemIncludeWithNewLine = 400;

   @Pattern("{Unknown_UnknownAnnotation}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( e_macro_body ) } )
   @PatternId(401)
   public static final int cUnknown$UnknownAnnotation = 401;

   @Pattern("{Unknown_UnknownPragmaTailText}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_pragma_tail ) } )
   @PatternId(402)
   public static final int cUnknown$UnknownPragmaTailText = 402;

   @Pattern("{Unknown_UnknownUsed}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_used ) } )
   @PatternId(403)
   public static final int cUnknown$UnknownUsed = 403;

   /**
    * This pattern is listed only for e_macro_arguments, with Rank 1 and no successor. It sits
    * beside MacroArgumentString and MacroArgumentWhiteSpace, which carry no rank.
    */
   @Pattern("{Unknown_MacroArgumentPart}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( e_macro_arguments ) } )
   @Rank(1)
   @PatternId(404)
   public static final int cUnknown$MacroArgumentPart = 404;

   @Pattern("{Unknown_UnknownPragma}")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=e_pragma, Successor=e_pragma_tail ) } )
   @Rank(1)
   @PatternId(405)
   public static final int cUnknown$UnknownPragma = 405;

   /**
    * This single-character fallback lists every state except the four usage states, which id 365
    * serves, and carries Rank 2. In the directive states and e_macro_arguments it moves to
    * eInLine; a stray character after '#define', for example, goes from e_define to eInLine. In
    * eInLine, e_macro_body and e_sql it keeps the state.
    */
   @Pattern(".")
   @Category(ECategory.eUnknown)
   @StateTransitions( { @StateTransition( value=eLineBegin, Successor=eInLine ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=e_command_tail, Successor=eInLine ),
                        @StateTransition( value=e_define, Successor=eInLine ),
                        @StateTransition( value=e_include, Successor=eInLine ),
                        @StateTransition( value=e_macro_arguments, Successor=eInLine ),
                        @StateTransition( e_macro_body ),
                        @StateTransition( value=e_pragma, Successor=eInLine ),
                        @StateTransition( value=e_pragma_tail, Successor=eInLine ),
                        @StateTransition( value=e_runtime_expression, Successor=eInLine ),
                        @StateTransition( e_sql ),
                        @StateTransition( value=e_undef, Successor=eInLine ),
                        @StateTransition( value=e_used, Successor=eInLine ) } )
   @Rank(2)
   @PatternId(406)
   public static final int cUnknown$UnknownCharacter = 406;

   /* === Pop IDs === */
   @Pattern("<<EOF>>")
   @Category(ECategory.ePop)
   @StateTransitions( { @StateTransition( eLineBegin ),
                        @StateTransition( eInLine ),
                        @StateTransition( value=eLineBeginDllUsage, Successor=eInLine ),
                        @StateTransition( value=eLineBeginFunctionUsage, Successor=eInLine ),
                        @StateTransition( value=eInLineDllUsage, Successor=eInLine ),
                        @StateTransition( value=eInLineFunctionUsage, Successor=eInLine ),
                        @StateTransition( value=e_command_tail, Successor=eInLine ),
                        @StateTransition( value=e_define, Successor=eInLine ),
                        @StateTransition( value=e_include, Successor=eInLine ),
                        @StateTransition( value=e_macro_arguments, Successor=eInLine ),
                        @StateTransition( value=e_macro_body, Successor=eInLine ),
                        @StateTransition( value=e_pragma, Successor=eInLine ),
                        @StateTransition( value=e_pragma_tail, Successor=eInLine ),
                        @StateTransition( value=e_runtime_expression, Successor=eInLine ),
                        @StateTransition( e_sql ),
                        @StateTransition( value=e_undef, Successor=eInLine ),
                        @StateTransition( value=e_used, Successor=eInLine ) } )
   @PatternId(407)
   public static final int cPop$EndOfFile = 407;

   /**
    * End of input (<<EOF>>, id 407) is the last id. It lists all seventeen states named in the
    * table, returning directive, macro and usage states to eInLine while eLineBegin, eInLine and
    * e_sql name no successor. The count is derived from it: 407 + 1 = 408, which equals the number
    * of ids because they start at 0 and have no gaps. A pattern placed after cPop$EndOfFile would
    * require changing this expression.
    */
   int cFieldCount     = cPop$EndOfFile + 1;  // number of pattern ids

   /**
    * The result has the same int type as the constants above. Any id from 0 to 407 is a valid
    * index into an array of length cFieldCount.
    */
   int GetPatternId();

   ECategory GetCategory();
   EStatus GetStatus();
   String GetMatchedText();
   EScanState GetScanState();
   /**
    * This method takes the Scanner as a parameter, as do AddExtraState and RestoreScanState; these
    * three are the only methods here that receive it.
    */
   void SetNextScanState(final Scanner theScanner);
   int GetOrdinal();
   boolean IsPushing();
   void NotifyIndexChange();
   void NotifyParentChange();
   /**
    * NeedsExtraState answers yes or no, and AddExtraState returns an IPatternMatch, so a caller
    * can test first and then continue with the returned match.
    */
   boolean NeedsExtraState();
   IPatternMatch AddExtraState(final Scanner theScanner);
   void RestoreScanState(final Scanner theScanner);
   /**
    * Because this method takes an IPatternMatch rather than Object, it is a separate method from
    * equals and does not override it.
    */
   boolean CompareEqual(final IPatternMatch theOther);

   @java.lang.annotation.Retention( java.lang.annotation.RetentionPolicy.RUNTIME )
   @interface Pattern    { String      value(); }

   /**
    * This annotation repeats the field's value, so reflection sees the id without reading the
    * field. Each field above keeps the two equal.
    */
   @java.lang.annotation.Retention( java.lang.annotation.RetentionPolicy.RUNTIME )
   @interface PatternId  { int         value(); }

   @java.lang.annotation.Retention( java.lang.annotation.RetentionPolicy.RUNTIME )
   @interface Category   { ECategory   value(); }

   /**
    * This annotation holds an array because a pattern can be valid in several states with
    * different successors; cKeyword$select, for example, needs four entries.
    */
   @java.lang.annotation.Retention( java.lang.annotation.RetentionPolicy.RUNTIME )
   @interface StateTransitions { StateTransition[] value(); }

   /**
    * Only a minority of fields carry a rank, with values -1, 1, 2 or 3. Field.getAnnotation
    * returns null for a field without one, so reading code must handle that case separately.
    */
   @java.lang.annotation.Retention( java.lang.annotation.RetentionPolicy.RUNTIME )
   @interface Rank       { int         value(); }

   @interface StateTransition { EJFlexState value(); EJFlexState Successor() default eNull; String SuccessorExpression() default ""; }

   /* === Status enum === */
   enum EStatus
   {
      /**
       * Declaration order fixes ordinal(): eOK is 0, eIncludeSkipped 1 and eIncludeNotFound 2.
       * Reordering the values changes the ordinals and compareTo results.
       */
      eOK,
      eIncludeSkipped,
      eIncludeNotFound
   }
}
