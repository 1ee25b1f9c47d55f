/*
 * Dispatches a scanned pattern match to the handler for its kind. Each constant overrides
 * SinkPatternMatch to call exactly one Sink method on the given PatternMatchSink, passing the
 * match through and returning that method's int result unchanged. A caller holding a match takes
 * its category and calls SinkPatternMatch on it, which avoids any switch over categories. Adding a
 * constant therefore needs a body here and a matching Sink method on PatternMatchSink, because the
 * abstract method gives no default.
 */
package com.branerix.threegl.scanner;

import java.io.IOException;

public enum ECategory
{
	/**
	 * The declaration order fixes ordinal() and values() order only; each body depends solely on
	 * its own Sink method, so reordering constants does not change dispatch.
	 */
	eKeywordWithColon
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkKeywordWithColon( aPatternMatch );
		}
	},
	eSection
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkSection( aPatternMatch );
		}
	},
	eLabel
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkLabel( aPatternMatch );
		}
	},
	eKeyword
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkKeyword( aPatternMatch );
		}
	},
	eAnnotation
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkAnnotation( aPatternMatch );
		}
	},
	eCommand
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkCommand( aPatternMatch );
		}
	},
	ePragma
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkPragma( aPatternMatch );
		}
	},
	ePragmaUsed
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkPragmaUsed( aPatternMatch );
		}
	},
	eToken
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkToken( aPatternMatch );
		}
	},
	eInclude
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkInclude( aPatternMatch );
		}
	},
	eUsed
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkUsed( aPatternMatch );
		}
	},
	eLiteral
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkLiteral( aPatternMatch );
		}
	},
	eIdentifier
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkIdentifier( aPatternMatch );
		}
	},
	eWhiteSpace
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkWhiteSpace( aPatternMatch );
		}
	},
	eComment
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkComment( aPatternMatch );
		}
	},
	eUnknown
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink )
		{
			return aPatternMatchSink.SinkUnknown( aPatternMatch );
		}
	},
	/**
	 * ePop is the only constant whose override declares IOException, so SinkPop is the only
	 * handler here that may pass that exception on; the other overrides drop the throws clause.
	 */
	ePop
	{
		@Override
		public int SinkPatternMatch( final IPatternMatch aPatternMatch, final PatternMatchSink aPatternMatchSink ) throws IOException
		{
			return aPatternMatchSink.SinkPop( aPatternMatch );
		}
	};

	/**
	 * Package-private and abstract, so every constant must supply a body and only code in this
	 * package can dispatch. Because IOException is declared here, callers going through this
	 * method must handle it whatever the category.
	 */
	abstract int SinkPatternMatch( IPatternMatch aPatternMatch, PatternMatchSink aPatternMatchSink ) throws IOException;
}
