package com.branerix.fourglstudio.proxy.debug.response;

import com.branerix.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The answer to GetStackFrame: the calls of the suspended process, the innermost first.
 * <pre>
 * &lt;FglStudio&gt;&lt;frame&gt;&lt;source&gt;stcibd0101m000&lt;/source&gt;&lt;objectName&gt;tcibd0101m000&lt;/objectName&gt;
 *   &lt;functionName&gt;check.item&lt;/functionName&gt;&lt;line&gt;19&lt;/line&gt;&lt;arguments&gt;&lt;/arguments&gt;
 *   &lt;absolutePath&gt;no&lt;/absolutePath&gt;&lt;/frame&gt;...&lt;/FglStudio&gt;
 * </pre>
 */
public class GetStackFrameResponse {
	private final GetStackFrameResponseFrame[] m_frames;

	public GetStackFrameResponse(ResponseMessage response) {
		List<Element> frames = ResponseElements.children(ResponseElements.root(response), "frame");
		m_frames = new GetStackFrameResponseFrame[frames.size()];
		for (int i = 0; i < m_frames.length; i++) {
			m_frames[i] = new GetStackFrameResponseFrame(frames.get(i));
		}
	}

	/**
	 * Returns the frames, an empty array for a fault.
	 */
	public GetStackFrameResponseFrame[] getFrames() {
		return m_frames;
	}
}
