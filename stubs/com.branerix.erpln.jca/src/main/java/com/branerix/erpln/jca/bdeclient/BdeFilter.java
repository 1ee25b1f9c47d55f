/*
 * Stand-in of the vendor's connectivity library (com.branerix.erpln.jca): the real library cannot be had.
 */
package com.branerix.erpln.jca.bdeclient;

import java.util.function.Function;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Filter of a list request: a tree of expressions over attribute values. The request carries it as XML
 * (toXml/fromXml: elements eq, ne, like, le with attributes a (attribute) and v (value), and, or with two
 * expression children) and the stand-in backend evaluates it with matches().
 */
public class BdeFilter
{
	private Expression m_expression;

	public Expression getExpression()
	{
		return m_expression;
	}

	/** Sets the filter's expression; a second one is combined with the first by AND. */
	public void addExpression(Expression expression)
	{
		m_expression = (m_expression == null) ? expression : createLogicalAnd(m_expression, expression);
	}

	/** True if the filter has no expression or its expression holds for the row. */
	public boolean matches(Function<String, String> attributeValue)
	{
		return m_expression == null || m_expression.matches(attributeValue);
	}

	public Expression createComparisonEqual(String attribute, String value)
	{
		return new Expression("eq", attribute, value, null, null);
	}

	public Expression createComparisonNotEqual(String attribute, String value)
	{
		return new Expression("ne", attribute, value, null, null);
	}

	/** SQL-like pattern: % any text, _ any one character. */
	public Expression createComparisonLike(String attribute, String pattern)
	{
		return new Expression("like", attribute, pattern, null, null);
	}

	/** Numeric when both values are numbers, else text order. */
	public Expression createComparisonLessOrEqual(String attribute, String value)
	{
		return new Expression("le", attribute, value, null, null);
	}

	public Expression createLogicalAnd(Expression left, Expression right)
	{
		return new Expression("and", null, null, left, right);
	}

	public Expression createLogicalOr(Expression left, Expression right)
	{
		return new Expression("or", null, null, left, right);
	}

	/** The filter as XML, empty text when it has no expression. */
	public String toXml()
	{
		StringBuilder sb = new StringBuilder();
		if (m_expression != null)
		{
			m_expression.toXml(sb);
		}
		return sb.toString();
	}

	/** Reads a filter from the element holding the XML of toXml (null or empty gives an empty filter). */
	public static BdeFilter fromXml(Element holder)
	{
		BdeFilter filter = new BdeFilter();
		if (holder != null)
		{
			for (Node n = holder.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n instanceof Element)
				{
					filter.addExpression(Expression.fromXml((Element) n));
				}
			}
		}
		return filter;
	}

	/**
	 * One node of the filter: a comparison of an attribute with a value, or AND/OR of two expressions.
	 * A missing attribute (lookup gives null) compares as empty text.
	 */
	public static class Expression
	{
		private final String m_op;
		private final String m_attribute;
		private final String m_value;
		private final Expression m_left;
		private final Expression m_right;

		Expression(String op, String attribute, String value, Expression left, Expression right)
		{
			m_op = op;
			m_attribute = attribute;
			m_value = value == null ? "" : value;
			m_left = left;
			m_right = right;
		}

		public boolean matches(Function<String, String> attributeValue)
		{
			switch (m_op)
			{
				case "and":
					return side(m_left, attributeValue) && side(m_right, attributeValue);
				case "or":
					return side(m_left, attributeValue) || side(m_right, attributeValue);
				default:
					break;
			}
			String actual = attributeValue.apply(m_attribute);
			if (actual == null)
			{
				actual = "";
			}
			switch (m_op)
			{
				case "eq":
					return actual.equals(m_value);
				case "ne":
					return !actual.equals(m_value);
				case "like":
					return likePattern(m_value).matcher(actual).matches();
				default:
					return compare(actual, m_value) <= 0;
			}
		}

		/** A null side of AND/OR (a caller combined with a not yet set expression) holds. */
		private static boolean side(Expression e, Function<String, String> attributeValue)
		{
			return e == null || e.matches(attributeValue);
		}

		private static int compare(String a, String b)
		{
			try
			{
				return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
			}
			catch (NumberFormatException e)
			{
				return a.compareTo(b);
			}
		}

		private static Pattern likePattern(String like)
		{
			StringBuilder regex = new StringBuilder();
			StringBuilder literal = new StringBuilder();
			for (char c : like.toCharArray())
			{
				if (c == '%' || c == '_')
				{
					if (literal.length() > 0)
					{
						regex.append(Pattern.quote(literal.toString()));
						literal.setLength(0);
					}
					regex.append(c == '%' ? ".*" : ".");
				}
				else
				{
					literal.append(c);
				}
			}
			if (literal.length() > 0)
			{
				regex.append(Pattern.quote(literal.toString()));
			}
			return Pattern.compile(regex.toString(), Pattern.DOTALL);
		}

		void toXml(StringBuilder sb)
		{
			sb.append('<').append(m_op);
			if (m_left == null && m_right == null && m_attribute != null)
			{
				sb.append(" a=\"").append(escape(m_attribute)).append("\" v=\"").append(escape(m_value)).append("\"/>");
				return;
			}
			sb.append('>');
			for (Expression e : new Expression[] { m_left, m_right })
			{
				if (e == null)
				{
					sb.append("<true/>");
				}
				else
				{
					e.toXml(sb);
				}
			}
			sb.append("</").append(m_op).append('>');
		}

		static Expression fromXml(Element e)
		{
			String op = e.getTagName();
			if (op.equals("true"))
			{
				return null;
			}
			if (op.equals("and") || op.equals("or"))
			{
				Expression[] sides = new Expression[2];
				int i = 0;
				for (Node n = e.getFirstChild(); n != null && i < 2; n = n.getNextSibling())
				{
					if (n instanceof Element)
					{
						sides[i++] = fromXml((Element) n);
					}
				}
				return new Expression(op, null, null, sides[0], sides[1]);
			}
			return new Expression(op, e.getAttribute("a"), e.getAttribute("v"), null, null);
		}

		private static String escape(String s)
		{
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			toXml(sb);
			return sb.toString();
		}
	}
}
